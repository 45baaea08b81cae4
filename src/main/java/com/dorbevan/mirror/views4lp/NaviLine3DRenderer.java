package com.dorbevan.mirror.views4lp;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.dorbevan.mirror.viewsdm.DataManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Reads all scene state from DataManager's navi object on every frame. Optionally copies the frame
 * into a Bitmap.
 */
public class NaviLine3DRenderer implements GLSurfaceView.Renderer {
    private final static String TAG = NaviLine3DRenderer.class.getSimpleName();

    private float mAngle;

    private final float[] mMVPMatrix = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private final float[] mMTranslate = new float[16];
    private final float[] mRotationMatrixZ = new float[16];

    int mpnPixelsBuffer[] = null;
    ByteBuffer mbBuf;
    float mfY = -1.0f;
    int mnWidth = 0, mnHeight = 0;
    Boolean mbScreenShot = false;
    Bitmap mbmScreenShot = null;

    boolean mbInited = false;

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Set the background frame color
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        DataManager.getInstance().getDMNavi().reset();
        // Until the surface exists, moveOn calls are dropped.
        mbInited = true;
    }

    public void moveOn(int nDis) {
        if(mbInited) {
            DataManager.getInstance().getDMNavi().moveOn4Navi(nDis);
        }
    }

    public void addOne(int nType, int nLength) {
        DataManager.getInstance().getDMNavi().addOneRoad(nType, nLength);
    }

    /**
     * The first call only sets the flag and returns null. The flag is never cleared, so every
     * later frame refreshes the same Bitmap that is returned.
     */
    public Bitmap getScreenshot() {
        if(!mbScreenShot) {
            mbScreenShot = true;
        }
        return mbmScreenShot;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        NaviLine3DDM oDMNavi = DataManager.getInstance().getDMNavi();

        if (oDMNavi.mArrow != null) {
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
            Log.d(TAG, "onDrawFrame: [" + oDMNavi.mfEyeX + " ," + oDMNavi.mfEyeY + "], [" + oDMNavi.mfCenterX + " ," + oDMNavi.mfCenterY + "]," + oDMNavi.mnAngleCamera);
            // Set the camera position
            for (int i = 0; i < oDMNavi.mArrow.length; i++) {
                // Eye at z=1 looking at z=0 with +z as up. The matrix is rebuilt per arrow because
                // the translate and rotate calls below modify mMVPMatrix in place.
                Matrix.setLookAtM(mViewMatrix, 0, oDMNavi.mfEyeX, oDMNavi.mfEyeY, 1.0f, oDMNavi.mfCenterX, oDMNavi.mfCenterY, 0f, 0f, 0f, 1.0f);
                // Calculate the projection and view transformation
                Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
                // Rotate the arrow around its own center

                Matrix.translateM(mMVPMatrix, 0, oDMNavi.mArrow[i].mfCenterX, oDMNavi.mArrow[i].mfCenterY, 0);
                // Translate, rotate, translate back turns the arrow about its own center. The
                // template tip points along +y, so mAngle 90 draws it unrotated and mAngle 0
                // points it along +x.
                Matrix.rotateM(mMVPMatrix, 0, oDMNavi.mArrow[i].mAngle - 90, 0, 0, 1.0f);
                Matrix.translateM(mMVPMatrix, 0, -oDMNavi.mArrow[i].mfCenterX, -oDMNavi.mArrow[i].mfCenterY, 0);

                oDMNavi.mArrow[i].draw(mMVPMatrix);
            }
            if (mbScreenShot) {
                Log.d(TAG, "onDrawFrame: save start");
                // mbBuf and mpnPixelsBuffer were sized to width*height in onSurfaceChanged.
                int nSize = mnWidth * mnHeight;
                GLES30.glReadPixels(0, 0, mnWidth, mnHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, mbBuf);
                mbBuf.asIntBuffer().get(mpnPixelsBuffer);
                /* glReadPixels依赖的bitmap格式为RGBA，和Android系统Bitmap的ARGB不一致，
                 * 需要进行交换，并且此时的bitmap是上下颠倒的 */
                for (int i = 0; i < nSize; ++i) {
                    // On a little-endian device the RGBA bytes read back as 0xAABBGGRR. Swapping
                    // bytes 0 and 2 yields Android's 0xAARRGGBB.
                    mpnPixelsBuffer[i] = ((mpnPixelsBuffer[i] & 0xff00ff00)) | ((mpnPixelsBuffer[i] & 0x000000ff) << 16) | ((mpnPixelsBuffer[i] & 0x00ff0000) >> 16);
                }
                if (mbmScreenShot == null || mbmScreenShot.getWidth() != mnWidth || mbmScreenShot.getHeight() != mnHeight) {
                    mbmScreenShot = Bitmap.createBitmap(mnWidth, mnHeight, Bitmap.Config.ARGB_8888);
                }
                // GL rows start at the bottom. Starting at the last row with a negative stride
                // flips the image upright.
                mbmScreenShot.setPixels(mpnPixelsBuffer, nSize - mnWidth, -mnWidth, 0, 0, mnWidth, mnHeight);
                Log.d(TAG, "onDrawFrame: save end");
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Adjust the viewport based on geometry changes,
        // such as screen rotation
        GLES30.glViewport(0, 0, width, height);

        mnWidth = width;
        mnHeight = height;
        // Reallocated on every size change at 4 bytes per RGBA pixel; 800x480 needs 1,536,000
        // bytes.
        mpnPixelsBuffer = new int[mnWidth * mnHeight];
        mbBuf = ByteBuffer.allocateDirect(mnWidth * mnHeight * 4);
        mbBuf.order(ByteOrder.nativeOrder());

        // The frustum spans the aspect ratio horizontally, with near plane 3 and far plane 10.
        // Geometry outside that depth range from the eye is clipped.
        DataManager.getInstance().getDMNavi().mfRatio = (float) width / height;
        // this projection matrix is applied to object coordinates
        // in the onDrawFrame() method
        Matrix.frustumM(mProjectionMatrix, 0, -DataManager.getInstance().getDMNavi().mfRatio, DataManager.getInstance().getDMNavi().mfRatio, -1f, 1f, 3, 10);
    }

    /**
     * Utility method for compiling a OpenGL shader.
     *
     * <p><strong>Note:</strong> When developing shaders, use the checkGlError()
     * method to debug shader coding errors.</p>
     *
     * @param type - Vertex or fragment shader type.
     * @param shaderCode - String containing the shader code.
     * @return - Returns an id for the shader.
     */
    public static int loadShader(int type, String shaderCode){

        // create a vertex shader type (GLES30.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES30.GL_FRAGMENT_SHADER)
        int shader = GLES30.glCreateShader(type);

        // add the source code to the shader and compile it
        GLES30.glShaderSource(shader, shaderCode);
        GLES30.glCompileShader(shader);

        return shader;
    }

    /**
     * Utility method for debugging OpenGL calls. Provide the name of the call
     * just after making it:
     *
     * <pre>
     * mColorHandle = GLES30.glGetUniformLocation(mProgram, "vColor");
     * NaviLine3DRenderer.checkGlError("glGetUniformLocation");</pre>
     *
     * If the operation is not successful, the check throws an error.
     *
     * @param glOperation - Name of the OpenGL call to check.
     */
    public static void checkGlError(String glOperation) {
        int error;
        // The first error throws, so at most one error is logged per call.
        while ((error = GLES30.glGetError()) != GLES30.GL_NO_ERROR) {
            Log.e(TAG, glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }


}
