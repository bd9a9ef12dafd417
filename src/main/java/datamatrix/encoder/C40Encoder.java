/*
 * Converts characters of the message held in SymbolContext into small values, one per character,
 * and each time three have collected it writes them with writeNextTriplet. After each write it
 * asks EncoderUtils.lookAheadTest which mode suits the rest of the message, and it stops when the
 * answer is not this mode's group size. finishEncoding then settles the values still buffered and
 * makes sure a mode change is signalled.
 */
package datamatrix.encoder;

final class C40Encoder
  extends EncodingMode
{
  @Override
  public void encode(SymbolContext context)
  {
    StringBuilder buffer = new StringBuilder();
    while (context.hasMoreCharacters())
    {
      char c = context.getCurrentChar();
      // pos advances before the character is encoded, so the look-ahead below starts at the first
      // character not yet consumed.
      context.pos = (1 + context.pos);
      encodeChar(c, buffer);
      if (buffer.length() % 3 == 0)
      {
        writeNextTriplet(context, buffer);
        int j = EncoderUtils.lookAheadTest(context.getMessage(), context.pos, groupSize());
        // A result other than 3 names another mode, so the change is signalled and the loop ends
        // early.
        if (j != groupSize())
        {
          context.signalEncoderChange(j);
          break;
        }
      }
    }
    finishEncoding(context, buffer);
  }
  
  @Override
  int encodeChar(char c, StringBuilder sb)
  {
    // Each accepted character becomes one value, for example 'C' gives 'C' - 'A' + 14 = 16 and '7'
    // gives 11; the return value is always 1.
    if (c == '\r')
    {
      sb.append('\000');
    }
    else if (c == '*')
    {
      sb.append('\001');
    }
    else if (c == '>')
    {
      sb.append('\002');
    }
    else if (c == ' ')
    {
      sb.append('\003');
    }
    else if ((c >= '0') && (c <= '9'))
    {
      sb.append((char)(c - '0' + 4));
    }
    else if ((c >= 'A') && (c <= 'Z'))
    {
      sb.append((char)(c - 'A' + 14));
    }
    else
    {
      EncoderUtils.illegalCharacter(c);
    }
    return 1;
  }
  
  @Override
  public int groupSize()
  {
    return 3;
  }
  
  @Override
  void finishEncoding(SymbolContext context, StringBuilder sb)
  {
    context.updateSymbolInfo();
    int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
    int count = sb.length();
    // Each buffered value came from one character, so pos moves back to the first character whose
    // values were not written.
    context.pos -= count;
    // The 254 codeword is skipped only when the remaining characters and the free capacity are
    // equal and neither exceeds 1, for example both 1.
    if ((context.getRemainingCharacters() > 1) || (available > 1) || (context.getRemainingCharacters() != available)) {
      context.writeCodeword('\u00fe');
    }
    // A negative value means no change was signalled yet, so mode 0 is requested.
    if (context.getNewEncoding() < 0) {
      context.signalEncoderChange(0);
    }
  }
}
