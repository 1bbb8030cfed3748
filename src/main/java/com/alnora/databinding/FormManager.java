/*
 * Reads user input back into a JSON object: for each mapper with a non-null attribute, the view
 * found by its id goes to the converter's collect method, but only when it is an EditText.
 */
package com.alnora.databinding;

import android.view.View;
import android.widget.EditText;

import com.alnora.convert.Converter;
import com.alnora.convert.Mapper;

import org.json.JSONObject;

public class FormManager {

    private Mapper[] mappers;

    public FormManager(Mapper[] mappers) {
        this.mappers = mappers;
    }

    public void handle(Object context, JSONObject obj) {

        if (obj != null) {
            for (Mapper mapper : mappers) {
                String attr = mapper.getAttr();

                if (attr != null) {
                    Converter converter = mapper.getConverter();

                    ViewContext viewContext = new ViewContext(context);
                    View view = viewContext.$(mapper.getViewId());

                    // Views of other types, and ids that find no view, are skipped silently.
                    if (view instanceof EditText) {
                        converter.collect(obj, mapper.getAttr(), (EditText) view);
                    }
                }
            }
        }
    }
}
