/*
 * Creates a JsonUTF8Request without an explicit reply class by reading that class off the
 * listener's runtime class.
 */
package com.welreria.telematics.asapp.volley;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import com.android.volley.Response;

/**
 * A JsonUTF8Request whose reply type is the one the listener class declares for
 * Response.Listener.
 */
public class JsonArrayRequestParms<T> extends JsonUTF8Request<T> {

    public JsonArrayRequestParms(String url, Map<String, String> params, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(url, params, JsonArrayRequestParms.<T>replyType(listener), listener, errorListener);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> replyType(Response.Listener<T> listener) {
        // Only the interfaces the listener's own class declares are scanned. The first
        // parameterized Response.Listener among them supplies its type argument. A listener that
        // gets the interface through a superclass, or names it without a type argument, falls
        // through to the text reply below.
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Response.Listener.class) {
                return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // With String.class, JsonUTF8Request hands the reply text over unparsed.
        return (Class<T>) String.class;
    }
}
