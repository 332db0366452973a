package b.d.c.d;

/**
 * Internal token provider contract that b.d.c.a.a.b_2 extends.
 */
public interface a_2
{
}
