// Stand-in for the game 1.8.9's IResource: an opened resource-pack file.
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {
    InputStream getInputStream();
}
