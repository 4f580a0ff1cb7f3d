/*
 * Checks how the provider picks an area for the class that calls viaTwoFrames: an exact class name
 * first, then a package prefix, then the "" entry, and that it counts calls per calling site. It
 * also checks that addArea refuses a key already mapped and that, once "" is removed, a caller no
 * key matches gets null.
 */
package org.objectweb.area.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.Optional;

import org.junit.Test;
import org.objectweb.area.api.Area;
import org.objectweb.area.api.AreaProvider;

public class DefaultAreaProviderTest
{
    /**
     * Two frames between the looked-up caller and getArea, as an instrumented call site has.
     */
    static Area viaTwoFrames(AreaProvider provider)
    {
        return secondFrame(provider);
    }

    private static Area secondFrame(AreaProvider provider)
    {
        // A null resource makes the provider look up the caller two frames above this one.
        return provider.getArea(null);
    }

    static class Neighbour
    {
        static Area lookUp(AreaProvider provider)
        {
            return viaTwoFrames(provider);
        }
    }

    @Test(timeout = 10000)
    public void getAreaFindsClassThenPackageThenDefaultAndCountsCallers() throws Exception
    {
        DefaultAreaProvider provider = (DefaultAreaProvider)TestConfiguration.manager("lookup",
            "<area name='own' limit='5'>"
            + "<package name='org.objectweb.area.lib.DefaultAreaProviderTest'/></area>"
            + "<area name='package' limit='5'><package name='org.objectweb.area.lib.'/></area>"
            + "<area name='rest' limit='5'><package name=''/></area>").getAreaProvider();
        Area own = provider.getArea("own");

        Area found = null;
        // Both calls come from the same line, so the test expects one caller entry with a count of
        // 2.
        for (int i = 0; i < 2; i++)
            found = viaTwoFrames(provider);
        assertSame(own, found);
        assertEquals(Collections.singletonList(2), provider.getCallers(own).values().stream().toList());
        // The nested class name Neighbour differs from the mapped class name, so only the package
        // prefix matches.
        assertSame(provider.getArea("package"), Neighbour.lookUp(provider));
        // The frame above the two is java.util.Optional's, which only "" matches.
        assertSame(provider.getArea("rest"),
                   Optional.of(provider).map(DefaultAreaProviderTest::viaTwoFrames).get());

        // "" is already mapped to "rest", so the second mapping is refused.
        assertFalse(provider.addArea("", own));
        // With nothing mapped to "", a caller that no key matches gets null.
        provider.removeArea("");
        assertNull(Optional.of(provider).map(DefaultAreaProviderTest::viaTwoFrames).orElse(null));
        // Removing "" leaves the class mapping of "own" untouched.
        assertEquals(Collections.singleton(DefaultAreaProviderTest.class.getName()),
                     provider.getPackages(own));
    }
}
