/*
 * Converts one character into values from three sets. Space, digits and lowercase letters take one
 * value. Other characters take a set prefix (0, 1 or 2) followed by an offset within that set.
 * Characters from 128 up take an extra two-value prefix and are then encoded as the character 128
 * lower. encodeChar returns how many values it appended.
 */
package datamatrix.encoder;

final class TextEncoder
  extends EncodingMode
{
  @Override
  int encodeChar(char c, StringBuilder sb)
  {
    if (c == ' ')
    {
      sb.append('\003');
      return 1;
    }
    if ((c >= '0') && (c <= '9'))
    {
      // Digits map to 4 to 13 and lowercase letters to 14 to 39, for example 'i' gives 22.
      sb.append((char)(c - '0' + 4));
      return 1;
    }
    if ((c >= 'a') && (c <= 'z'))
    {
      sb.append((char)(c - 'a' + 14));
      return 1;
    }
    if ((c >= '\000') && (c <= '\037'))
    {
      // Control characters 0 to 31 go out as prefix 0 followed by the character itself.
      sb.append('\000');
      sb.append(c);
    }
    else if ((c >= '!') && (c <= '/'))
    {
      sb.append('\001');
      // Example: '#' (35) gives prefix 1 and 2; the next ranges continue the same set, so '@'
      // gives 1 and 64 - 58 + 15 = 21.
      sb.append((char)(c - '!'));
    }
    else if ((c >= ':') && (c <= '@'))
    {
      sb.append('\001');
      sb.append((char)(c - ':' + '\017'));
    }
    else if ((c >= '[') && (c <= '_'))
    {
      sb.append('\001');
      sb.append((char)(c - '[' + '\026'));
    }
    else if (c == '`')
    {
      sb.append('\002');
      sb.append((char)(c - '`'));
    }
    else if ((c >= 'A') && (c <= 'Z'))
    {
      sb.append('\002');
      // Prefix 2 covers '`' as 0, uppercase as 1 to 26 and '{' to 127 from 27, so 'A' gives 2 and
      // 1.
      sb.append((char)(c - 'A' + 1));
    }
    else if ((c >= '{') && (c <= '\177'))
    {
      sb.append('\002');
      sb.append((char)(c - '{' + '\033'));
    }
    else if (c >= '\200')
    {
      // shift prefix, then the character lowered by 128
      sb.append("\001\036");
      // Example: 233 appends 1 and 30, then encodes 105 ('i') as 22, returning 1 + 2 = 3.
      return encodeChar((char)(c - 128), sb) + 2;
    }
    else
    {
      EncoderUtils.illegalCharacter(c);
      return -1;
    }
    return 2;
  }
  
  @Override
  public int groupSize()
  {
    return 2;
  }
}
