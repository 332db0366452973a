package b.d.c.e;

/**
 * One library entry of the user agent: getLibraryName() is its name, getVersion() its version.
 */
public interface e
{
    String getLibraryName();

    String getVersion();
}
