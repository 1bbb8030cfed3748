/*
 * Binds one JSON object onto views by running each mapper's converter on the view its id finds in
 * the given context, then hands the object to an optional processor.
 */
package com.alnora.databinding;

import android.view.View;

import com.alnora.convert.Converter;
import com.alnora.convert.Mapper;

import org.json.JSONObject;

public class DataHandler {

    private Mapper[] mappers;

    public DataHandler(Mapper[] mappers) {
        this.mappers = mappers;
    }

    public void fetch(Object context, JSONObject obj) {
        fetch(context, obj, null);
    }

    public void fetch(Object context, JSONObject obj, ViewProcessor processor) {

        // A null object skips all binding, but a non-null processor is still called, with null.
        if (obj != null) {
            for (Mapper mapper : mappers) {
                String attr = mapper.getAttr();

                if (attr != null) {
                    Converter converter = mapper.getConverter();

                    // A new ViewContext is built per mapper; a context that is not an Activity,
                    // View or view holder makes the lookup throw.
                    ViewContext viewContext = new ViewContext(context);
                    View view = viewContext.$(mapper.getViewId());

                    converter.convert(obj, mapper.getAttr(), view);
                }
            }
        }

        if (processor != null) {
            processor.processView(obj);
        }
    }
}
