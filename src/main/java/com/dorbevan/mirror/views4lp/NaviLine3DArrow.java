/*
 * Draws one flat six-vertex arrow with OpenGL ES 3.0. reset shifts a fixed template by an offset
 * into a direct vertex buffer, and draw renders it as four triangles in one color whose alpha is
 * mfAlpha. The constructor compiles and links the shader program, so it needs a current GL context
 * on its thread. NaviLine3DRenderer rotates each arrow by mAngle - 90 degrees about mfCenterX,
 * mfCenterY before calling draw, and draw does nothing until mbShow is true.
 */
package com.dorbevan.mirror.views4lp;

import android.opengl.GLES30;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class NaviLine3DArrow {
    private static final String TAG = NaviLine3DArrow.class.getSimpleName();

    private final FloatBuffer vertexBuffer;
    private final ShortBuffer drawListBuffer;
    private final int mProgram;

    private int mPositionHandle;
    private int mColorHandle;

    private int mMVPMatrixHandle;

    protected float mfCenterX = 0, mfCenterY = 0;

    /**
     * Template in local units: the tip is at (0, 0.42), the wings reach x = ±0.55 and the notch is
     * at the origin; reset adds offsets to it but never changes it.
     */
    float mArrowCoordsOrg[] = new float[]{
            0.0f,0.42f,0.0f,
            -0.55f,-0.13f,0.0f,
            -0.55f,-0.43f,0.0f,

            -0.00f,0.00f,0.0f,
            0.55f,-0.43f,0.0f,
            0.55f,-0.13f,0.0f};

    float mArrowCoords[] = new float[]{
            0.0f,0.42f,0.0f,
            -0.55f,-0.13f,0.0f,
            -0.55f,-0.43f,0.0f,

            -0.00f,0.00f,0.0f,
            0.55f,-0.43f,0.0f,
            0.55f,-0.13f,0.0f};

    private final String vertexShaderCode =
            // This matrix member variable provides a hook to manipulate
            // the coordinates of the objects that use this vertex shader
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "void main() {" +
                    // The matrix must be included as a modifier of gl_Position.
                    // Note that the uMVPMatrix factor *must be first* in order
                    // for the matrix multiplication product to be correct.
                    "  gl_Position = uMVPMatrix * vPosition;" +
                    "}";

    private final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "void main() {" +
                    "  gl_FragColor = vColor;" +
                    "}";

    /**
     * Four triangles fanned from the tip, vertex 0, across the left wing, the notch (vertex 3) and
     * the right wing.
     */
    private short drawOrder[] = { 0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4, 5};

    static final int COORDS_PER_VERTEX = 3;
    private final int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float

    /**
     * draw overwrites the alpha slot with mfAlpha on each call, so writes to color[3] do not last.
     */
    float[] color = new float[]{0.2f, 0.70980394f, 0.8980392f, 1.0f};

    protected int mnIDOffset, mnIDRecycleNum;
    protected int mAngle;
    protected boolean mbShow;

    protected float mfAlpha = 1.0f;

    protected void setMfAlpha(float fAlpha) {
        // Only the top is clamped: 1.5 becomes 1.0, but values below 1, even negative ones, are
        // kept as given.
        this.mfAlpha = fAlpha > 1.0f ? 1.0f : fAlpha;
    }

    public NaviLine3DArrow(float fOffsetX, float fOffsetY, float foffsetZ) {
        mnIDOffset = -1;
        mnIDRecycleNum = 0;
        mbShow = false;
        reset(fOffsetX, fOffsetY, foffsetZ);

        // 18 floats at 4 bytes each give 72 bytes; direct, native-order memory is what
        // glVertexAttribPointer reads from.
        ByteBuffer bb = ByteBuffer.allocateDirect(mArrowCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(mArrowCoords);
        ((Buffer) vertexBuffer).position(0);

        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        ((Buffer) drawListBuffer).position(0);

        int vertexShader = NaviLine3DRenderer.loadShader(GLES30.GL_VERTEX_SHADER,
                vertexShaderCode);
        int fragmentShader = NaviLine3DRenderer.loadShader(GLES30.GL_FRAGMENT_SHADER,
                fragmentShaderCode);

        mProgram = GLES30.glCreateProgram();
        GLES30.glAttachShader(mProgram, vertexShader);
        GLES30.glAttachShader(mProgram, fragmentShader);
        GLES30.glLinkProgram(mProgram);
    }

    /**
     * Adds the offsets to every template vertex, e.g. reset(2, 1, 0) puts the tip at (2, 1.42, 0)
     * and the notch at (2, 1, 0). It then clears the angle, the counters and mbShow, so the arrow
     * stays hidden until mbShow is set again.
     */
    protected void reset(float fOffsetX, float fOffsetY, float foffsetZ) {
        Log.d(TAG, "reset: " + fOffsetX + ", " + fOffsetY + ", " + foffsetZ + ", " + this);
        for(int i = 0; i < mArrowCoords.length; i += 3) {
            this.mArrowCoords[i+0] = mArrowCoordsOrg[i+0] + fOffsetX;
            this.mArrowCoords[i+1] = mArrowCoordsOrg[i+1] + fOffsetY;
            this.mArrowCoords[i+2] = mArrowCoordsOrg[i+2] + foffsetZ;
        }
        this.mfCenterX = fOffsetX;
        this.mfCenterY = fOffsetY;
        // the vertex buffer is not yet created when called from the constructor
        if(vertexBuffer != null) {
            // position is left at 0 after each upload, so put overwrites all 18 floats in place.
            vertexBuffer.put(mArrowCoords);
            ((Buffer) vertexBuffer).position(0);
        }
        mAngle = 0;
        mnIDOffset = -1;
        mnIDRecycleNum = 0;
        mbShow = false;
    }

    /**
     * Returns false as soon as one vertex lies in the quadrant around (fX, fY) that direction
     * nAngle points into, and true when none does; vertices are not rotated by mAngle.
     */
    protected boolean isOutside(float fX, float fY, int nAngle) {
        boolean bOutSide = true;
        float fSin = (float) Math.sin(nAngle * 3.141592653589793 / 180.0);
        float fCos = (float) Math.cos(nAngle * 3.141592653589793 / 180.0);

        // Values under 0.001 in magnitude truncate to 0 after scaling by 1000 and become exactly
        // 0, e.g. sin of 180 degrees, about 1.2e-16.
        int nTemp = (int)(fX * 1000);
        if(nTemp == 0) fX = 0.0f;
        nTemp = (int)(fY * 1000);
        if(nTemp == 0) fY = 0.0f;
        nTemp = (int)(fSin * 1000);
        if(nTemp == 0) fSin = 0.0f;
        nTemp = (int)(fCos * 1000);
        if(nTemp == 0) fCos = 0.0f;

        Log.d(TAG, "isOutside: ------ " + fX + " ," + fY + " ," + nAngle);
        for(int i = 0; i < mArrowCoords.length; i += 3) {
            float fdx = mArrowCoords[i+0] - fX;
            float fdy = mArrowCoords[i+1] - fY;
            Log.d(TAG, "isOutside: " + fdx + " ," + fdy);
            // Branches are tried in order, so a zero goes to the first match. At 90 degrees cos
            // snaps to 0 and the first branch needs dx >= 0 and dy >= 0; at 180 the second branch
            // needs dx <= 0 and dy <= 0.
            if(fSin >= 0 && fCos >= 0) {
                if(fdx >= 0 && fdy >= 0) return false;
            } else if(fSin <= 0 && fCos <= 0) {
                if(fdx <= 0 && fdy <= 0) return false;
            } else if(fSin >= 0 && fCos <= 0) {
                if(fdx <= 0 && fdy >= 0) return false;
            } else if(fSin <= 0 && fCos >= 0) {
                if(fdx >= 0 && fdy <= 0) return false;
            }
        }

        return bOutSide;
    }

    public void draw(float[] mvpMatrix) {
        if(mbShow) {
            // Add program to OpenGL ES environment
            GLES30.glUseProgram(mProgram);

            // get handle to vertex shader's vPosition member
            mPositionHandle = GLES30.glGetAttribLocation(mProgram, "vPosition");

            // Enable a handle to the triangle vertices
            GLES30.glEnableVertexAttribArray(mPositionHandle);

            // Prepare the triangle coordinate data
            GLES30.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                    GLES30.GL_FLOAT, false,
                    vertexStride, vertexBuffer);

            // get handle to fragment shader's vColor member
            mColorHandle = GLES30.glGetUniformLocation(mProgram, "vColor");

            // Set color for drawing the triangle
            color[3] = this.mfAlpha;
            GLES30.glUniform4fv(mColorHandle, 1, color, 0);

            GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);

            // get handle to shape's transformation matrix
            mMVPMatrixHandle = GLES30.glGetUniformLocation(mProgram, "uMVPMatrix");
            // checkGlError throws a RuntimeException on any pending GL error, leaving draw before
            // the attribute array is disabled.
            NaviLine3DRenderer.checkGlError("glGetUniformLocation");

            // Apply the projection and view transformation
            GLES30.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);
            NaviLine3DRenderer.checkGlError("glUniformMatrix4fv");

            // Draw the triangles
            GLES30.glDrawElements(GLES30.GL_TRIANGLES, drawOrder.length,
                    GLES30.GL_UNSIGNED_SHORT, drawListBuffer);

            // Disable vertex array
            GLES30.glDisableVertexAttribArray(mPositionHandle);
        }
    }

}
