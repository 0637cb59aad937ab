/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util.query;

import com.odi.ObjectStoreException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jexl3.JexlArithmetic;
import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.introspection.JexlPermissions;

/**
 * Stand-in: a query over the elements of a collection that are of one class. The query string is a
 * boolean expression in which a method call without an object ("getName()", "hasSimple(\"x\")") is
 * called on the element; it may use ==, !=, <, <=, >, >=, &&, ||, !, parentheses, literals
 * (strings, numbers with L/D suffix, true, false, null) and free variables. Apache Commons JEXL
 * evaluates it.
 */
public class Query {
    private static final JexlEngine JEXL = new JexlBuilder()
            .permissions(JexlPermissions.UNRESTRICTED)
            .arithmetic(new JexlArithmetic(false))
            .strict(true)
            .silent(false)
            .safe(false)
            .cache(256)
            .create();

    private final Class elementClass;
    private final String text;
    private final JexlExpression expression;

    public Query(Class elementClass, String query) {
        this(elementClass, query, null);
    }

    /**
     * The free variables are ignored in this stub; ObjectStore uses them to declare the names and
     * types of the variables a query string uses.
     */
    public Query(Class elementClass, String query, FreeVariables freeVariables) {
        this.elementClass = elementClass;
        this.text = query;
        String q = query == null || query.trim().length() == 0 ? "true" : query;
        try {
            this.expression = JEXL.createExpression(q);
        } catch (JexlException e) {
            throw new QueryParseException("cannot parse query " + query + ": " + e.getMessage(), e);
        }
    }

    /** The elements of the collection that are of the query's class and meet the query. */
    public Set select(Collection collection) {
        return select(collection, null);
    }

    public Set select(Collection collection, FreeVariableBindings bindings) {
        LinkedHashSet<Object> out = new LinkedHashSet<>();
        for (Object o : new ArrayList<Object>(collection)) {
            if (matches(o, bindings)) out.add(o);
        }
        return out;
    }

    public Iterator iterator(Collection collection) {
        return select(collection, null).iterator();
    }

    public Iterator iterator(Collection collection, FreeVariableBindings bindings) {
        return select(collection, bindings).iterator();
    }

    private boolean matches(Object element, Map bindings) {
        if (element == null || (elementClass != null && !elementClass.isInstance(element))) return false;
        try {
            Object r = expression.evaluate(new Context(element, bindings));
            return Boolean.TRUE.equals(r);
        } catch (JexlException e) {
            throw new ObjectStoreException("query " + text + " failed on " + element.getClass().getName() + ": " + e.getMessage(), e);
        }
    }

    /** Free variables from the bindings; calls without an object go to the element. */
    private static final class Context implements JexlContext, JexlContext.NamespaceResolver {
        private final Object element;
        private final Map bindings;

        Context(Object element, Map bindings) {
            this.element = element;
            this.bindings = bindings;
        }

        public Object get(String name) {
            return bindings == null ? null : bindings.get(name);
        }

        public void set(String name, Object value) {
            throw new UnsupportedOperationException("a query sets no variables");
        }

        public boolean has(String name) {
            return bindings != null && bindings.containsKey(name);
        }

        public Object resolveNamespace(String name) {
            return name == null ? element : null;
        }
    }

    public String toString() {
        return text;
    }
}
