package b.d.c.e;

/**
 * One library entry of the user agent: a() is its name, b() its version.
 */
public interface e
{
    String a();

    String b();
}
