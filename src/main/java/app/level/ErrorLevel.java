package app.level;

//Defines number of error correction code words in QR Code symbols.
public enum ErrorLevel {

    //Code Word error correction Level - LOW
    L(0x01),
    //Code Word error correction Level - MEDIUM
    M(0x00),
    //Code Word error correction Level - QUARTILE
    Q(0x03),
    //Code Word error correction Level - HIGH
    H(0x02);

    /**
     * Indexed by each level's value (M=0, L=1, H=2, Q=3), so LOOKUP[value] returns the level for
     * that value.
     */
    private static final ErrorLevel[] LOOKUP = {M, L, H, Q};

    private final int value;

    private ErrorLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
