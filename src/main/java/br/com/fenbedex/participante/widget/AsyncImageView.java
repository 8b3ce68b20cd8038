/*
 * Shows a remote image: while a background thread downloads it into the app's private files, a
 * progress placeholder covers the area, and the saved file is then decoded on the UI thread.
 * Callers set the URL first, which fixes a cache file name from the MD5 of the encoded URL, then
 * call loadImage. Offline, only an existing cached file is shown; online, each call downloads
 * again. cancel marks the running task so it posts no result, and the listener hears of each image
 * shown.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AsyncImageView extends FrameLayout {

	private static final String TAG = AsyncImageView.class.getSimpleName();
	
	/**
	 * Name of the file in the app's private files directory; null while no URL is set, and
	 * loadImage then does nothing.
	 */
	private String mCachedImageFileName;
	private ApplicationImageView mImageView;
	private DownloadImageTask mDownloadTask;
	private View mPlaceHolder;
	private String mImageUrl;
	private Context mContext;
	private AsyncImageViewListener listener;

	public interface AsyncImageViewListener {
		void onImageLoaded(AsyncImageView image);
	}
	
	public View getPlaceHolder() {
		return mPlaceHolder;
	}

	public void setPlaceHolder(View placeHolder) {
		//
		// Remove a view atual. 
		//
		if(mPlaceHolder != null) {
			removeView(mPlaceHolder);
		}
		
		//
		// Adiciona a nova view no lugar da anterior.
		//
		mPlaceHolder = placeHolder;
		// Index 0 places the placeholder first among the children, so the frame draws it beneath
		// the image view.
		addView(mPlaceHolder, 0);
	}
		
	public ImageView getImageView() {
		return mImageView;
	}
	
	public String getImageUrl() {
		return mImageUrl;
	}
	
	public void setImageURL(String url) {
		if(url != null) {
			// Characters outside the listed ones are percent-encoded, so URL separators and existing
			// escapes survive. The cache name comes from the encoded URL, so one URL always maps to
			// one file.
			mImageUrl = Uri.encode(url, ":/?&=%+");
			mCachedImageFileName = String.format("cache_%s.jpg", md5(mImageUrl));
			Log.d(TAG, "Image filename: " + mCachedImageFileName);
		} else {
			// A null URL clears the shown bitmap right away, while a new URL leaves the old image
			// up until loadImage replaces it.
			mImageUrl = url;
			mCachedImageFileName = null;
			mImageView.setImageBitmap(null);
		}
		
		Log.d(TAG, "URL image: " + mImageUrl);
	}
	
	public String getCacheImageFileName() {
		return mCachedImageFileName;
	}

	public void setAsyncImageViewListener(AsyncImageViewListener listener) {
		this.listener = listener;
	}

	public AsyncImageViewListener getAsyncImageViewListener() {
		return listener;
	}

	/**
	 * The flag only stops the task from posting its result; a download already in progress still
	 * runs on and may write the cache file.
	 */
	public void cancel() {
		if(mDownloadTask != null) {
			mDownloadTask.mCancel = true;
			mDownloadTask = null;
		}
		
		//
		// Esconder o placeholder.
		//
		mPlaceHolder.setVisibility(INVISIBLE);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AsyncImageView(Context context) {
		super(context);
		init(context, null);
	}
	
	public void setScaleType(ImageView.ScaleType scale) {
		// The child is looked up again by id before the scale type is applied.
		mImageView = (ApplicationImageView) findViewById(R.id.async_image_view_image);
		mImageView.setScaleType(scale);
	}
	
	private void init(Context context, AttributeSet attrs) {
		boolean darkTheme = false;
		mContext = context;

		if (attrs != null) {
			TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
			darkTheme = styled.getBoolean(R.styleable.AsyncImageView_darkTheme, false);
			styled.recycle();
		}
		
		if (darkTheme) {
			// The chosen layout must contain a ProgressBar with android.R.id.progress and an
			// ApplicationImageView with id async_image_view_image.
			LayoutInflater.from(context).inflate(R.layout.async_image_view_dark, this, true);
		} else {
			LayoutInflater.from(context).inflate(R.layout.async_image_view, this, true);
		}

		mPlaceHolder = (ProgressBar) findViewById(android.R.id.progress);
		mImageView = (ApplicationImageView) findViewById(R.id.async_image_view_image);

		if (attrs != null) {
			TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
			// Values 0 to 8 map to scale types, with 0 and the default 8 both MATRIX, which makes
			// ApplicationImageView scale the drawable to cover its measured size; any other value
			// keeps the layout's scale type.
			int scaleType = styled.getInt(R.styleable.AsyncImageView_scaleType, 8);

			switch (scaleType) {
				case 0:
					mImageView.setScaleType(ImageView.ScaleType.MATRIX);
					break;
				case 1:
					mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
				case 2:
					mImageView.setScaleType(ImageView.ScaleType.FIT_START);
					break;
				case 3:
					mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 4:
					mImageView.setScaleType(ImageView.ScaleType.FIT_END);
					break;
				case 5:
					mImageView.setScaleType(ImageView.ScaleType.CENTER);
					break;
				case 6:
					mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
				case 7:
					mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					break;
				case 8:
					mImageView.setScaleType(ImageView.ScaleType.MATRIX);
					break;
			}

			styled.recycle();
		}
	}

	public void loadImage() {
		if(mImageUrl != null ) {
			// The offline branch neither cancels a running task nor touches the placeholder.
			if(!Utils.isOnline(mContext)) { 
				//
				// Tentar carregar a imagem a partir do cache de arquivos.
				//
				if(imageExists()) {
					loadLocalImage();
				}
			} else {
				//
				// Cancela a tarefa atual, se houver alguma.
				// Exibe o placeholder enquanto a imagem não é carregada.
				//
				cancel();
				
				mImageView.setVisibility(INVISIBLE);
				mPlaceHolder.setVisibility(VISIBLE);
				// The task gets its own copies of the URL and file name for the download and the
				// save, so a later setImageURL does not redirect them.
				mDownloadTask = new DownloadImageTask(mImageUrl, mCachedImageFileName);
				Thread t = new Thread(mDownloadTask);
				t.start();
			}
		}
	}
	
	/**
	 * Verificar se o arquivo em cache existe.
	 */
	private boolean imageExists() {
		// getFileStreamPath resolves to the same private directory that openFileOutput writes to.
		File theFile = mContext.getFileStreamPath(mCachedImageFileName);
		return theFile.exists();
	}
		
	/**
	 * Carregar imagem a partir do sistema de arquivos.
	 */
	private void loadLocalImage() {
		BitmapDrawable bitmap = null;
		
		// If opening or decoding throws, bitmap stays null and both views keep their visibility,
		// so the placeholder stays up.
		try {
			InputStream inputStream = mContext.openFileInput(mCachedImageFileName);
			bitmap = new BitmapDrawable(inputStream);
			inputStream.close();
		} catch(Exception e) {
			System.out.println("Couldn't load image from cache");
		}
		
		//
		// Se não haver erro iremos exibir a imagem.
		// 
		if(bitmap != null) {
			mImageView.setImageDrawable(bitmap);
			mPlaceHolder.setVisibility(INVISIBLE);
			mImageView.setVisibility(VISIBLE);
			
			if (listener != null) {
				listener.onImageLoaded(AsyncImageView.this);
			}
		}
		
		postInvalidate();
	}

	/**
	 * Concurrent task to download image from internet and save locally.
	 */
	private class DownloadImageTask implements Runnable {

		private String mImageUrl;
		private String mCachedImageFileName;
		/**
		 * volatile so that a cancel set on the UI thread is seen by the worker thread.
		 */
		private volatile boolean mCancel = false;

		public DownloadImageTask(String imageUrl, String cachedImageFile) {
			mImageUrl = imageUrl;
			mCachedImageFileName = cachedImageFile;
		}

		@Override
		public void run() {
			if (!mCancel) {
				try {
					InputStream inputStream = new URL(mImageUrl).openStream();
					try {
						saveImageLocally(inputStream);
					} finally {
						inputStream.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Reached after a failed download too: if the connection failed, an older cached
				// file with this name, if any, is loaded; if the copy broke, the file was deleted
				// and loading finds nothing.
				if (!mCancel) {
					// loadLocalImage touches views, so it is posted to the UI thread instead of
					// called from this worker.
					AsyncImageView.this.post(new Runnable() {
						@Override
						public void run() {
							loadLocalImage();
						}
					});
				}
			}
		}

		/**
		 * Salvar a imagem localmente.
		 */
		private void saveImageLocally(InputStream inStream) throws IOException {
			// MODE_PRIVATE replaces any existing file of this name, so a fresh download overwrites
			// the cached copy.
			FileOutputStream fileOutputStream = mContext.openFileOutput(mCachedImageFileName, Context.MODE_PRIVATE);
			BufferedOutputStream outStream = new BufferedOutputStream(fileOutputStream);

			byte buffer[] = new byte[4096];

			try {
				while (true) {
					int numBytesRead = inStream.read(buffer);

					if (numBytesRead == -1)
						break;

					outStream.write(buffer, 0, numBytesRead);
				}

				outStream.flush();
			} catch (IOException e) {
				// A broken download leaves no truncated file to be shown.
				mContext.deleteFile(mCachedImageFileName);
				throw e;
			} finally {
				outStream.close();
				fileOutputStream.close();
			}
		}
	}
	
	/**
	 * Calcular o MD5 para o Nome do Arquivo.
	 */
	private String md5(String s) {
		// Hashes the string's bytes in the platform default charset and writes each digest byte as
		// hex, so equal encoded URLs always give equal file names.
		String toReturn = "";
		
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			
			for(int i = 0; i < messageDigest.length; ++i) {
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			
			toReturn = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return toReturn;
	}
}
