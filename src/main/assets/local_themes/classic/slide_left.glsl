// The next photo slides in from the right.
vec4 transition(vec2 uv) {
  return uv.x < 1.0 - progress ? getFromColor(uv + vec2(progress, 0.0)) : getToColor(uv - vec2(1.0 - progress, 0.0));
}
