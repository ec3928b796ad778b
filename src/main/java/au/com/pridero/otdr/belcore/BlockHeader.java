package au.com.pridero.otdr.belcore;

/**
 * One entry of a Bellcore file's Map block: the block's name, its version and where it starts.
 */
final class BlockHeader
{
    private final String name;
    private final int version;
    private final long offset;

    BlockHeader(String name, int version, long offset)
    {
        this.name = name;
        this.version = version;
        this.offset = offset;
    }

    String getName()
    {
        return name;
    }

    /**
     * 200 and above for SR-4731 files, below for GR-196 ones.
     */
    int getVersion()
    {
        return version;
    }

    long getOffset()
    {
        return offset;
    }
}
