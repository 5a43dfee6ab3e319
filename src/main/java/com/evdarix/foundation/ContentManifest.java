package com.evdarix.foundation;

/**
 * What a content package holds: its materials, in the order of their directory names.
 */
public class ContentManifest {

    private final ContentProduct[] materials;

    ContentManifest(ContentProduct[] materials) {
        this.materials = materials;
    }

    /**
     * Empty when the package holds no book directory.
     */
    public ContentProduct[] getMaterials() {
        return this.materials;
    }
}
