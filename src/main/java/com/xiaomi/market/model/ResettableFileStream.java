/*
 * Writes a transfer straight to a file and, on reset, starts that file over from empty.
 */
package com.xiaomi.market.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResettableFileStream extends WrappedOutputStream
{
    final Connection connection;
    private File file;

    public ResettableFileStream(Connection connection, File file)
        throws FileNotFoundException
    {
        super(connection, new FileOutputStream(file));
        this.connection = connection;
        this.file = file;
    }

    @Override
    public void reset()
    {
        try
        {
            // Closes the current stream, deletes the file and reopens a fresh FileOutputStream on
            // the same path as out, so a retried transfer does not append to partial data.
            out.close();
        }
        catch(IOException e) { }
        file.delete();
        try
        {
            out = new FileOutputStream(file);
        }
        catch(FileNotFoundException e) { }
    }
}
