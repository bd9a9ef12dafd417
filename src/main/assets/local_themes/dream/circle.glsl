// A growing circle shows the next photo; the theme's extra image glows over its edge.
vec4 transition(vec2 uv) {
  vec2 p = (uv - 0.5) * vec2(ratio, 1.0);
  float r = progress * 0.5 * sqrt(ratio * ratio + 1.0);
  vec4 color = length(p) < r ? getToColor(uv) : getFromColor(uv);
  if (hasExtra) {
    vec4 extra = getExtraColor(uv);
    color = mix(color, extra, extra.a * (1.0 - abs(2.0 * progress - 1.0)));
  }
  return color;
}
