package com.qualedex.component.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds request parameters in three maps. Putting the same key again replaces the earlier value in
 * that map. A key can appear both in stringParams and in objectParams, and then both are sent. The
 * maps do not keep insertion order, so the order of the query string is not the order of the
 * calls.
 */
public class RequestParams {

    protected final ConcurrentHashMap<String, String> stringParams = new ConcurrentHashMap<>();

    protected final ConcurrentHashMap<String, FileItem> fileParams = new ConcurrentHashMap<>();

    protected final ConcurrentHashMap<String, Object> objectParams = new ConcurrentHashMap<>();

    protected String charset = "UTF-8";

    public RequestParams(final Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public RequestParams() {
        this(null);
    }

    /**
     * Adds a file to the request.
     *
     * @param key  the key name for the new param.
     * @param file the file to add.
     * @throws FileNotFoundException throws if wrong File argument was passed
     */
    public void put(String key, File file) throws FileNotFoundException {
        putFile(key, null, file, null);
    }

    /**
     * Adds a file to the request.
     *
     * @param key         the key name for the new param.
     * @param filename    the name of the file.
     * @param file        the file to add.
     * @param contentType the content type of the file.
     * @throws FileNotFoundException throws if wrong File argument was passed
     */
    public void putFile(String key, String filename, File file, String contentType) throws FileNotFoundException {
        // The file check runs before the key check, so a missing file throws even when the key is
        // null.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException();
        }
        // Without a filename, the file's own name is used.
        if (filename == null) {
            filename = file.getName();
        }

        // A null key is dropped without an error.
        if (key != null) {
            this.fileParams.put(key, new FileItem(key, file, contentType, filename));
        }
    }

    /**
     * Adds a string to the request.
     *
     * @param key   the key name for the new param.
     * @param value the value string for the new param.
     */
    public void put(String key, String value) {
        // A null key or a null value is ignored, so it cannot remove an existing entry.
        if (key != null && value != null) {
            this.stringParams.put(key, value);
        }
    }

    /**
     * Adds a int value to the request.
     *
     * @param key   the key name for the new param.
     * @param value the value int for the new param.
     */
    public void put(String key, int value) {
        if (key != null) {
            this.stringParams.put(key, String.valueOf(value));
        }
    }

    /**
     * Adds a long value to the request.
     *
     * @param key   the key name for the new param.
     * @param value the value long for the new param.
     */
    public void put(String key, long value) {
        if (key != null) {
            this.stringParams.put(key, String.valueOf(value));
        }
    }

    /**
     * Adds an object (Map, List, array, Set or single value) to the request
     *
     * @param key   the key name for the new param.
     * @param value the value for the new param
     */
    public void putObject(String key, Object value) {
        if (key != null && value != null) {
            this.objectParams.put(key, value);
        }
    }

    /**
     * Adds a value to the collection mapped to key. If no value is associated with key yet, a new set will be created.
     *
     * @param key   the key name for the param, either existing or new.
     * @param value the new value for the specified key.
     */

    @SuppressWarnings("unchecked")
    public void add(String key, String value) {
        if (key != null && value != null) {
            // A new key starts as a HashSet, so repeated values are stored once and their order is
            // not kept.
            Object values = objectParams.get(key);
            if (values == null) {
                values = new HashSet<String>();
                putObject(key, values);
            }

            // If the key already holds something other than a List or Set, the value is not added.
            if (values instanceof List) {
                ((List<String>) values).add(value);
            } else if (values instanceof Set) {
                ((Set<String>) values).add(value);
            }
        }
    }

    /**
     * Returns a string containing the string and file request parameters
     */
    @Override
    public String toString() {
        // Values appear raw, without encoding. Files are shown as "FILE", and objectParams are
        // left out.
        StringBuilder result = new StringBuilder();
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            if (result.length() > 0) result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        for (ConcurrentHashMap.Entry<String, FileItem> entry : fileParams.entrySet()) {
            if (result.length() > 0) result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }
        return result.toString();
    }

    /**
     * UrlEncode string params
     *
     * @return query string
     */
    public String toQueryString() {
        return UrlEncoder.encodeParams(getParams(), charset);
    }

    /**
     * Returns an List containing all file request parameters
     */
    public List<FileItem> getFiles() {
        // Returns a new list, so changing it does not change the parameters.
        List<FileItem> files = new LinkedList<FileItem>();
        for (ConcurrentHashMap.Entry<String, FileItem> fileEntry : fileParams.entrySet()) {
            files.add(fileEntry.getValue());
        }
        return files;
    }

    /**
     * Returns an List containing all non-file request parameters
     */
    public List<Param> getParams() {
        List<Param> params = new LinkedList<Param>();
        for (ConcurrentHashMap.Entry<String, String> entry : stringParams.entrySet()) {
            params.add(new Param(entry.getKey(), entry.getValue()));
        }

        // Object params follow all plain string params.
        params.addAll(flatten(null, objectParams));
        return params;
    }

    /**
     * Expands nested values into flat pairs. For example, the key "a" with the map {x=1, y=[2,3]}
     * gives a[x]=1, a[y][0]=2 and a[y][1]=3. A Set repeats the same key for each of its members.
     */
    private List<Param> flatten(String key, Object params) {
        List<Param> result = new LinkedList<Param>();
        if (params instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) params;
            List<?> mapKeys = new ArrayList<Object>(map.keySet());
            // Keys are sorted only when the first key is Comparable; mixed key types could then
            // make the sort throw.
            if (mapKeys.size() > 0 && mapKeys.get(0) instanceof Comparable<?>) {
                // noinspection unchecked
                Collections.sort((List) mapKeys);
            }

            for (Object mapKey : mapKeys) {
                // Only String keys are emitted, and null map values are skipped.
                if (mapKey instanceof String) {
                    Object currentKey = map.get(mapKey);
                    if (currentKey != null) {
                        String newKey = key == null ? (String) mapKey : String.format(Locale.US, "%s[%s]", key, mapKey);
                        result.addAll(flatten(newKey, currentKey));
                    }
                }
            }
        } else if (params instanceof List<?>) {
            List<?> list = (List<?>) params;
            for (int i = 0, count = list.size(); i < count; i++) {
                // At the top level, key is never null here, because objectParams is a Map and each
                // of its entries gets its own name.
                String newKey = String.format(Locale.US, "%s[%d]", key, i);
                result.addAll(flatten(newKey, list.get(i)));
            }
        } else if (params instanceof Object[]) {
            Object[] array = (Object[]) params;
            for (int i = 0, count = array.length; i < count; i++) {
                String newKey = String.format(Locale.US, "%s[%d]", key, i);
                result.addAll(flatten(newKey, array[i]));
            }
        } else if (params instanceof Set<?>) {
            Set<?> set = (Set<?>) params;
            for (Object object : set) {
                result.addAll(flatten(key, object));
            }
        } else {
            // Reached only with a non-null value: putObject and the map branch skip nulls, but a
            // null list, array or set element would fail here.
            result.add(new Param(key, params.toString()));
        }
        return result;
    }

    public static class FileItem implements Serializable {
        public final File file;
        public final String formName;
        public final String fileName;
        public final String contentType;

        public FileItem(String formName, File file, String contentType, String fileName) {
            this.formName = formName;
            this.file = file;
            this.contentType = contentType;
            this.fileName = fileName;
        }
    }

    public static class Param implements Serializable {
        public final String key;
        public final String value;

        public Param(String k, String v) {
            key = k;
            value = v;
        }
    }
}
