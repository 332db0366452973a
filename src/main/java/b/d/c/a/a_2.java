package b.d.c.a;

/**
 * Holds one string, readable through a(); the class has no setter.
 */
public class a_2
{
    private String a;

    public String a()
    {
        return a;
    }
}
