/*
 * Decodes image bytes into a Bitmap, with behaviour chosen by variant. Variant 0 tries the
 * superclass decoder first and falls back to BitmapFactory only when that returns null. It rotates
 * the fallback result by header.bitrate degrees when that is nonzero, then passes it to
 * BitmapTransform with header.channels. Every other variant passes the superclass result straight
 * to BitmapTransform.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class RotatingBitmapDecoder extends LocaleCallback {
   public final int variant;

   public RotatingBitmapDecoder(DecoderConfig config, int variant) {
      super(0, config);
      this.variant = variant;
   }


   @Override
   public final Bitmap decode(ByteBuffer buffer, FrameHeader header) {
      switch (this.variant){
         case 0:
            Bitmap bitmap = super.decode(buffer, header);
            Bitmap result;
            if(bitmap == null) {
               byte[] bytes = new byte[buffer.remaining()];
               buffer.get(bytes);
               ((Buffer) buffer).rewind();
               BitmapFactory.Options options = new BitmapFactory.Options();
               options.inPreferredConfig = Bitmap.Config.ARGB_8888;
               Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
               // A null decode skips rotation and goes straight to the transform; for example, a
               // bitrate of 90 turns a 640x480 image into 480x640.
               if(header.bitrate != 0 && decoded != null) {
                  Matrix matrix = new Matrix();
                  matrix.postRotate((float)header.bitrate);
                  Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                  // The pre-rotation bitmap is recycled once createBitmap has built the rotated
                  // copy, and only the rotated one goes on to the transform.
                  decoded.recycle();
                  result = BitmapTransform.transform(rotated, header.channels);
               } else {
                  result = BitmapTransform.transform(decoded, header.channels);
               }
               return result;
            } else {
               return bitmap;
            }
         default:
            return BitmapTransform.transform(super.decode(buffer, header), header.channels);
      }
   }
}
