package b.d.c.a;

/**
 * Holds one string, readable through getToken(); the class has no setter.
 */
public class a_2
{
    private String token;

    public String getToken()
    {
        return token;
    }
}
