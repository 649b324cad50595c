/*
 * Reads a JSON file from the app's assets and parses it with Jackson into a list, using the given
 * TypeReference to describe the element type. setSource swaps the asset path used by later getAll
 * calls.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BaseSourceProvider<T> implements IData<T> {

    String sourcePath;
    Context context;
    TypeReference typeReference;
    ObjectMapper mapper = new ObjectMapper();

    public BaseSourceProvider( Context context, String sourcePath, TypeReference typeReference )
    {
        this.context = context;
        this.sourcePath = sourcePath;
        this.typeReference = typeReference;
    }

    @Override
    public List<T> getAll() {
        List<T> list = null;
        try {
            InputStream in = context.getResources().getAssets().open(sourcePath);

            // The cast is unchecked, so the TypeReference must describe a List of T or callers
            // will fail later when reading elements.
            list = (List<T>) mapper.readValue(in, typeReference );

        } catch (IOException exc){
            exc.printStackTrace();
        }

        return list;
    }

    public void setSource( String sourcePath )
    {
        this.sourcePath = sourcePath;
    }
}
