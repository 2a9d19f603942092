/*
 * Stand-in for AndEngine's VertexBufferObjectManager: the engine keeps the vertex buffers of what
 * it draws; nothing is drawn here, so it is only passed along.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
