/*
 * Provides a g component whose instance the shared b_2 factory builds from every registered e and
 * d.getInstance(). The constructor joins the e set into the userAgent string once, when the
 * instance is created.
 */
package b.d.c.e;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements g
{
    private final String userAgent;
    private final d registrar;

    c_2(Set<e> set, d registry)
    {
        userAgent = toUserAgent(set);
        registrar = registry;
    }
    
    /**
     * Declaring the set dependency on e is what lets container.setOf(e.class) resolve inside
     * b_2.create.
     */
    public static Component<g> component()
    {
        Component.Builder componentBuilder = Component.builder(g.class);
        componentBuilder.add(Dependency.setOf(e.class));
        componentBuilder.factory(b_2.getInstance());
        return componentBuilder.build();
    }
    
    // Joins the entries as "getLibraryName()/getVersion()" pairs separated by spaces
    private static String toUserAgent(Set<e> set)
    {
        StringBuilder stringbuilder = new StringBuilder();
        // Follows the set's iteration order and puts a space only between entries. For example,
        // entries ("x", "1") and ("y", "2") give "x/1 y/2", and an empty set gives "".
        for (Iterator<e> iterator = set.iterator(); iterator.hasNext();)
        {
            e entry = iterator.next();
            stringbuilder.append(entry.getLibraryName());
            stringbuilder.append('/');
            stringbuilder.append(entry.getVersion());
            if (iterator.hasNext())
            {
                stringbuilder.append(' ');
            }
        
        }
        return stringbuilder.toString();
    }

}
