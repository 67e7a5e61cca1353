/*
 * Gson factory that decodes two wrapper types, MediaInfo.Media and
 * ExternalPartnerInfo.ExternalPartner. The server may send either of them as a JSON array of
 * entries or as an object whose keys are numeric ids. Both forms become one flat list, and in the
 * object form each key is written into the entry's id field. Every other type gets null from
 * create, which tells Gson to try the next factory. Writing is passed to Gson's reflective
 * delegate, so output is the wrapper's own field form, not either input shape.
 */
package com.belrelia.sdk.core.event.models;

import com.belrelia.sdk.core.performers.models.ExternalPartnerInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

@Deprecated
public class ArraysTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // isAssignableFrom also matches subclasses of the wrapper types. nullSafe lets a JSON null
        // come back as a Java null without reaching read, which expects a real element.
        if (MediaInfo.Media.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) new MediaTypeAdapter(this, gson).nullSafe();
        }
        if(ExternalPartnerInfo.ExternalPartner.class.isAssignableFrom(rawType)){
            return (TypeAdapter<T>) new PartnerTypeAdapter(this, gson).nullSafe();
        }
        return null;
    }

    /**
     * Reads the whole value into a JsonElement tree first, so it can inspect the shape before
     * deciding how to decode each entry.
     */
    private static class PartnerTypeAdapter extends TypeAdapter<ExternalPartnerInfo.ExternalPartner> {

        private final TypeAdapter<ExternalPartnerInfo.ExternalPartner> adapter;
        private final TypeAdapter<ExternalPartnerInfo> infoAdapter;
        private final TypeAdapter<JsonElement> elementAdapter;

        PartnerTypeAdapter(TypeAdapterFactory skipPast, Gson gson) {
            // getDelegateAdapter skips this factory, so these adapters come from the factories
            // after it. If it did not, asking for the ExternalPartner adapter would return this
            // class again and recurse.
            adapter = gson.getDelegateAdapter(skipPast, TypeToken.get(ExternalPartnerInfo.ExternalPartner.class));
            infoAdapter = gson.getDelegateAdapter(skipPast, TypeToken.get(ExternalPartnerInfo.class));
            elementAdapter = gson.getAdapter(JsonElement.class);
        }

        @Override
        public void write(JsonWriter out, ExternalPartnerInfo.ExternalPartner value) throws IOException {
            adapter.write(out, value);
        }

        @Override
        public ExternalPartnerInfo.ExternalPartner read(JsonReader in) throws IOException {
            JsonElement element = elementAdapter.read(in);
            ExternalPartnerInfo.ExternalPartner media = new ExternalPartnerInfo.ExternalPartner();
            media.partners = new ArrayList<>();
            if (element.isJsonObject()) {

                // Object form: each key must be a decimal integer, and it is stored as partnerId,
                // overriding any partnerId inside the entry. A key such as "abc" throws
                // NumberFormatException.
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    ExternalPartnerInfo info = infoAdapter.fromJsonTree(entry.getValue());
                    info.partnerId = Integer.parseInt(entry.getKey());
                    media.partners.add(info);
                }
            } else {
                // Any non-object element is treated as an array. The entries keep whatever
                // partnerId they carry. A JSON primitive here makes getAsJsonArray throw
                // IllegalStateException.
                for (JsonElement item : element.getAsJsonArray()) {
                    media.partners.add(infoAdapter.fromJsonTree(item));

                }
            }
            return media;
        }
    }


    private static class MediaTypeAdapter extends TypeAdapter<MediaInfo.Media> {

        private final TypeAdapter<MediaInfo.Media> adapter;
        private final TypeAdapter<MediaInfo> infoAdapter;
        private final TypeAdapter<JsonElement> elementAdapter;

        MediaTypeAdapter(TypeAdapterFactory skipPast, Gson gson) {
            adapter = gson.getDelegateAdapter(skipPast, TypeToken.get(MediaInfo.Media.class));
            infoAdapter = gson.getDelegateAdapter(skipPast, TypeToken.get(MediaInfo.class));
            elementAdapter = gson.getAdapter(JsonElement.class);
        }

        @Override
        public void write(JsonWriter out, MediaInfo.Media value) throws IOException {
            adapter.write(out, value);
        }

        /**
         * Same decoding as the partner adapter, with the key going into categoryId. For example,
         * {"5": {"file_name": "a.jpg"}} yields one MediaInfo with fileName "a.jpg" and categoryId
         * 5. The array form [{"file_name": "a.jpg"}] yields the same entry with categoryId left at
         * 0.
         */
        @Override
        public MediaInfo.Media read(JsonReader in) throws IOException {
            JsonElement element = elementAdapter.read(in);
            MediaInfo.Media media = new MediaInfo.Media();
            media.media = new ArrayList<>();
            if (element.isJsonObject()) {

                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    MediaInfo info = infoAdapter.fromJsonTree(entry.getValue());
                    info.categoryId = Integer.parseInt(entry.getKey());
                    media.media.add(info);
                }
            } else {
                for (JsonElement item : element.getAsJsonArray()) {
                    media.media.add(infoAdapter.fromJsonTree(item));

                }
            }
            return media;
        }
    }
}
