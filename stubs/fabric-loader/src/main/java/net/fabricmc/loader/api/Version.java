// Stands in for the Fabric loader's Version.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
