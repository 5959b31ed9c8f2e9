/*
 * Prepares workout photos for export. compressImage measures the image, decodes it with a
 * power-of-two sample size, copies its EXIF data with one tag overwritten, and writes the result
 * as a JPEG at quality 60. createOutputFile builds a timestamped, non-colliding .jpg path in an
 * app subfolder of the public Pictures directory. The two methods share no state apart from the
 * static date format.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import b.a.b.a.b_2;
import b.a.b.a.c_2;
import b.a.b.a.e_2;
import b.a.b.a.h_2;
import b.a.b.a.i;

import com.drabedex.sportstracker.data.workout.WorkoutParams;

import image.loader.FileSizeFormatter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoExporter
{
	/**
	 * Hyphens replace colons in the time part; the format uses the default time zone.
	 */
	public static final DateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

	/**
	 * Example: 3000x2000 halves once to 1500x1000, while 2500x1000 keeps a divider of 1.
	 */
	private static final int MAX_RESOLUTION = 2500;

	public static void compressImage(File inputFile, File outputFile) throws IOException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// find divider
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the size fields are filled and no pixels are
		// allocated, so a full-size photo is measured without being loaded.
		BitmapFactory.decodeFile(inputFile.getAbsolutePath(), options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;

		int sizeDivider;
		// Picks the smallest power-of-two divider that keeps both sides at most 2500, so 6000x4000 stops at 4.
		// The decoder rounds inSampleSize down to a power of two, so only powers of two are tried.
		for(sizeDivider = 1; imageWidth  / sizeDivider > MAX_RESOLUTION ||
				imageHeight / sizeDivider > MAX_RESOLUTION; sizeDivider *= 2) ;

		// decode file with divide by size
		options.inSampleSize = sizeDivider;
		// Must be cleared again, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;

		Bitmap outputBitmap = BitmapFactory.decodeFile(inputFile.getAbsolutePath(), options);
		FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
		try
		{

		// copy exif data
		c_2 exif = new c_2();
		String inputPath = inputFile.getAbsolutePath();
		if(inputPath == null)
			throw new IllegalArgumentException("Argument is null");
		BufferedInputStream exifInput = null;
		try
		{
			// If reading the EXIF data fails, this stream is closed and the same IOException is
			// rethrown; the outer finally still closes the output stream.
			exifInput = new BufferedInputStream(new FileInputStream(inputPath));
			exif.a(exifInput);
		}
		catch(IOException e)
		{
			if(exifInput != null)
			{
				try
				{
					exifInput.close();
				}
				catch(Throwable ignored)
				{
				}
			}
			throw e;
		}
		exifInput.close();

		// look up the software tag and overwrite its value
		int softwareTagId = c_2.g0;
		int ifd;
		// ifd stays -1 when the lookup on exif.a() gives 0 for the tag, and h_2.d then decides
		// whether ifd may index exif.a.a.
		if(exif.a().get(softwareTagId) == 0)
			ifd = -1;
		else
			ifd = c_2.b(softwareTagId);
		h_2 softwareTag = null;
		if(h_2.d(ifd))
		{
			i ifdData = exif.a.a[ifd];
			if(ifdData != null)
				softwareTag = ifdData.b_4.get((short) softwareTagId);
		}
		// The value is only replaced on a tag that already exists; when the tag is missing,
		// nothing is added.
		if(softwareTag != null)
			softwareTag.a("Example Fitness Log");

		b_2 exifData = exif.a;
		exifData.b_4 = null;
		exifData.c.clear();
		exif.a.a((byte[]) null);
		// The writer wraps the file stream and is given exif.a, so the JPEG bytes that compress
		// sends through it go out together with that EXIF data.
		e_2 exifOutputStream = new e_2(fileOutputStream, exif);
		exifOutputStream.b_4 = exif.a;
		outputBitmap.compress(Bitmap.CompressFormat.JPEG, 60, exifOutputStream);
		exifOutputStream.close();
		}
		finally
		{
			fileOutputStream.close();
		}

		Object[] logArgs = {"Copy image ", outputFile.getAbsoluteFile(),
				" | src_size = ", FileSizeFormatter.format(inputFile.length()),
				" dest_size = ", FileSizeFormatter.format(outputFile.length()),
				" size_divider = ", sizeDivider};
	}
	/**
	 * Builds the date-time stamp of startTimestamp and, when a workout type value is set, adds " -
	 * " and the lower-cased activity type name.
	 */
	public static File createOutputFile(WorkoutParams params,long startTimestamp)
	{
		File destFolder = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		if(!destFolder.exists())
			destFolder.mkdirs();

		// Photos go into a fixed subfolder of the public Pictures directory.
		destFolder = new File(destFolder, "ExampleFitnessLog");
		if(!destFolder.exists())
			destFolder.mkdirs();

		StringBuilder out = new StringBuilder();
		out.append(FILE_NAME_FORMAT.format(new Date(startTimestamp)));
		if(params.getWorkoutTypeValue() != null)
		{
			out.append(" - ");
			out.append(params.getActivityType().name().toLowerCase());
		}
		// The spaces are replaced after formatting, so the gap between date and time also becomes
		// an underscore, and the separator before the activity becomes "_-_".
		final String baseResultName = out.toString().replace(" ", "_");

		File destFile = new File(destFolder, baseResultName + ".jpg");

		// The first free name wins: base.jpg, then base_1.jpg, base_2.jpg and so on.
		int i = 1;
		while(destFile.exists())
			destFile = new File(destFolder, baseResultName + "_" + (i++) + ".jpg");

		return destFile;
	}
}
