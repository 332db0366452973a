package b.d.c.e;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless, so one shared instance is returned by every a() call.
 */
final class b_2 implements ComponentFactory
{
    private static final b_2 a = new b_2();
  
    private b_2()
    {
    }
  
    public static ComponentFactory a()
    {
        return a;
    }
    
    /**
     * Builds c_2 from the set of e and d.a().
     */
    @Override
    public Object create(ComponentContainer container)
    {
        return new c_2(container.setOf(e.class), d.a());
    }
}
