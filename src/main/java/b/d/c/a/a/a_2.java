package b.d.c.a.a;

/**
 * Listener type that b_2 registers (Firebase's id-token listener).
 */
public interface a_2
{
}
