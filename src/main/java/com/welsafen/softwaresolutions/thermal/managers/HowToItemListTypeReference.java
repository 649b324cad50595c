/*
 * Carries the full generic type List<HowToManager.HowToItem> for Jackson, because a TypeReference
 * subclass keeps its type argument readable at runtime.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class HowToItemListTypeReference extends TypeReference<List<HowToManager.HowToItem>> {
    final HowToManager manager;
    HowToItemListTypeReference(HowToManager manager) {
        this.manager = manager;
    }
}
