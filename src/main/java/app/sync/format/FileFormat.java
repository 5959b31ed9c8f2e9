/*
 * Lists the three track file formats: TCX, GPX and STX.
 */
package app.sync.format;

public enum FileFormat
{
    TCX,
    GPX,
    STX
}
