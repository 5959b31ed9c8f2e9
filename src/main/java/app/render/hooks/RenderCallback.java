/*
 * Interface in the render hooks package that declares no methods.
 */
package app.render.hooks;

public interface RenderCallback
{
}
