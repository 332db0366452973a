package b.d.c.e;

/**
 * The type c_2 is registered under (Firebase's user-agent publisher).
 */
public interface g
{
}
