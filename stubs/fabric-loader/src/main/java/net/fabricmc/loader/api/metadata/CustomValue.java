// Stands in for the Fabric loader's CustomValue (a value under "custom" in fabric.mod.json).
package net.fabricmc.loader.api.metadata;

public interface CustomValue {
    CvType getType();

    CvObject getAsObject();

    CvArray getAsArray();

    String getAsString();

    enum CvType { OBJECT, ARRAY, STRING, NUMBER, BOOLEAN, NULL }

    interface CvObject extends CustomValue {
        CustomValue get(String key);
    }

    interface CvArray extends CustomValue, Iterable<CustomValue> {
    }
}
