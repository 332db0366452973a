package b.d.c.e;

/**
 * The one registry of library versions that c_2 keeps (Firebase's global library version
 * registrar).
 */
public class d
{
    private static final d INSTANCE = new d();

    public static d getInstance()
    {
        return INSTANCE;
    }
}
