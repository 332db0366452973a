package b.d.c.e;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless, so one shared instance is returned by every getInstance() call.
 */
final class b_2 implements ComponentFactory
{
    private static final b_2 INSTANCE = new b_2();
  
    private b_2()
    {
    }
  
    public static ComponentFactory getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * Builds c_2 from the set of e and d.getInstance().
     */
    @Override
    public Object create(ComponentContainer container)
    {
        return new c_2(container.setOf(e.class), d.getInstance());
    }
}
