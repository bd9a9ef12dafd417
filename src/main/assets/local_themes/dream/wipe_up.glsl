// The next photo is uncovered from the bottom up.
vec4 transition(vec2 uv) {
  return uv.y > 1.0 - progress ? getToColor(uv) : getFromColor(uv);
}
