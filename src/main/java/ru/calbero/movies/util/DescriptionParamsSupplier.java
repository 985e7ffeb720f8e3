/*
 * Supplies the form parameters for one item's description request.
 */
package ru.calbero.movies.util;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Form body of the op 5 description request: the item id as "lid". The map stays mutable, because
 * ApiStringRequest adds hash and acc to it.
 */
public final class DescriptionParamsSupplier implements Supplier<Map<String, String>> {
    public final String id;

    public DescriptionParamsSupplier(String id) {
        this.id = id;
    }

    @Override
    public Map<String, String> get() {
        // A fresh HashMap on each get, so keys another caller adds never carry over to the next
        // request for the same id.
        Map<String, String> params = new HashMap<>();
        params.put("lid", id);
        return params;
    }
}
