/*
 * Keeps the edit page's adjustment values and applies them in one GL pass. Setters only store
 * numbers. process, on the GL thread, skips the pass when adjustment is disabled, when every value
 * is at its default or when the texture size is unknown. Otherwise it sets the uniforms and draws
 * the input into the drawer's offscreen texture at the texture size. setSize must be called first
 * with a positive texture size, or process returns its input unchanged.
 */
package com.belbenia.old.white.happy.engine.render.adjust;

import android.opengl.GLES20;

import com.belbenia.old.white.happy.engine.gl.TextureDrawer;

/**
 * 编辑页"调整"：亮度、对比度、饱和度、锐化、暗角、色温、色调的参数与 GL 调色渲染
 */
public class AdjustParams {
    private static final float DEFAULT_BRIGHTNESS = 0f;
    private static final float DEFAULT_CONTRAST = 1f;
    private static final float DEFAULT_SATURATION = 1f;
    private static final float DEFAULT_SHARPNESS = 0f;
    private static final float DEFAULT_VIGNETTE = 1f;
    private static final float DEFAULT_TEMPERATURE = 5000f;
    private static final float DEFAULT_HUE = 0f;

    /**
     * The steps run in order. Sharpen: the four neighbours one texel away, weighted by uSharpness,
     * are subtracted from the centre scaled by 1 + 4 * uSharpness, so 0 leaves the pixel as it is.
     * Then add uBrightness, scale around 0.5 by uContrast, and mix between luminance and colour by
     * uSaturation. Next, mix towards an overlay blend of luminance with a fixed warm colour by
     * uTemperature, and rotate the YIQ chroma by -uHue. Finally, darken by (1 - uVignette) times a
     * ramp from distance 0.3 to 0.75 from the centre. Alpha is kept from the source.
     */
    private static final String ADJUST_SHADER =
            "precision highp float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform vec2 uTexel;\n" +
            "uniform float uBrightness;\n" +
            "uniform float uContrast;\n" +
            "uniform float uSaturation;\n" +
            "uniform float uSharpness;\n" +
            "uniform float uVignette;\n" +
            "uniform float uTemperature;\n" +
            "uniform float uHue;\n" +
            "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main() {\n" +
            "  vec4 src = texture2D(uTexture, vTexCoord);\n" +
            "  vec3 c = src.rgb * (1.0 + 4.0 * uSharpness)\n" +
            "      - (texture2D(uTexture, vTexCoord - vec2(uTexel.x, 0.0)).rgb\n" +
            "      + texture2D(uTexture, vTexCoord + vec2(uTexel.x, 0.0)).rgb\n" +
            "      + texture2D(uTexture, vTexCoord - vec2(0.0, uTexel.y)).rgb\n" +
            "      + texture2D(uTexture, vTexCoord + vec2(0.0, uTexel.y)).rgb) * uSharpness;\n" +
            "  c = clamp(c, 0.0, 1.0);\n" +
            "  c = c + vec3(uBrightness);\n" +
            "  c = (c - vec3(0.5)) * uContrast + vec3(0.5);\n" +
            "  float lum = dot(c, W);\n" +
            "  c = mix(vec3(lum), c, uSaturation);\n" +
            "  vec3 warm = vec3(0.93, 0.54, 0.0);\n" +
            "  vec3 over = vec3(lum < 0.5 ? 2.0 * lum * warm.r : 1.0 - 2.0 * (1.0 - lum) * (1.0 - warm.r),\n" +
            "                   lum < 0.5 ? 2.0 * lum * warm.g : 1.0 - 2.0 * (1.0 - lum) * (1.0 - warm.g),\n" +
            "                   lum < 0.5 ? 2.0 * lum * warm.b : 1.0 - 2.0 * (1.0 - lum) * (1.0 - warm.b));\n" +
            "  c = mix(c, over, uTemperature);\n" +
            "  float I = dot(c, vec3(0.595716, -0.274453, -0.321263));\n" +
            "  float Q = dot(c, vec3(0.211456, -0.522591, 0.31135));\n" +
            "  float Y = dot(c, vec3(0.299, 0.587, 0.114));\n" +
            "  float hue = atan(Q, I) - uHue;\n" +
            "  float chroma = sqrt(I * I + Q * Q);\n" +
            "  I = chroma * cos(hue);\n" +
            "  Q = chroma * sin(hue);\n" +
            "  c = vec3(dot(vec3(Y, I, Q), vec3(1.0, 0.9563, 0.6210)),\n" +
            "           dot(vec3(Y, I, Q), vec3(1.0, -0.2721, -0.6474)),\n" +
            "           dot(vec3(Y, I, Q), vec3(1.0, -1.1070, 1.7046)));\n" +
            "  float d = distance(vTexCoord, vec2(0.5));\n" +
            "  c = c * (1.0 - (1.0 - uVignette) * smoothstep(0.3, 0.75, d));\n" +
            "  gl_FragColor = vec4(clamp(c, 0.0, 1.0), src.a);\n" +
            "}\n";

    private float brightness = DEFAULT_BRIGHTNESS;
    private float contrast = DEFAULT_CONTRAST;
    private float saturation = DEFAULT_SATURATION;
    private float sharpness = DEFAULT_SHARPNESS;
    /**
     * A value of 1 means no darkening. With 0.5, a pixel at an edge midpoint (distance 0.5 from
     * the centre, ramp about 0.42) keeps about 79% of its value, and pixels within 0.3 of the
     * centre are untouched.
     */
    private float vignette = DEFAULT_VIGNETTE;
    private float temperature = DEFAULT_TEMPERATURE;
    private float hue = DEFAULT_HUE;
    /**
     * disableAdjust clears this flag; process then returns its input, and the stored values are
     * kept.
     */
    private boolean adjustEnabled = true;

    /**
     * The texture size sets the offscreen target and the texel step, and the view size restores
     * the viewport after the pass.
     */
    private int viewWidth, viewHeight;
    private int textureWidth, textureHeight;
    private TextureDrawer drawer;

    public AdjustParams() {
    }

    /** GL 线程：编译调色程序 */
    public void init() {
        if (drawer == null) {
            drawer = new TextureDrawer(ADJUST_SHADER);
        }
        drawer.init();
    }

    public void release() {
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
    }

    /** 恢复全部默认值 */
    public void reset() {
        // reset leaves adjustEnabled as it is.
        brightness = DEFAULT_BRIGHTNESS;
        contrast = DEFAULT_CONTRAST;
        saturation = DEFAULT_SATURATION;
        sharpness = DEFAULT_SHARPNESS;
        vignette = DEFAULT_VIGNETTE;
        temperature = DEFAULT_TEMPERATURE;
        hue = DEFAULT_HUE;
    }

    public void setSize(int viewWidth, int viewHeight, int textureWidth, int textureHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    /** 参数都是默认值时无需调色 */
    private boolean isIdentity() {
        // Uses exact float comparison, except for hue, which counts as neutral at any multiple of
        // 360: both 360 and -720 skip the pass.
        return brightness == DEFAULT_BRIGHTNESS && contrast == DEFAULT_CONTRAST
                && saturation == DEFAULT_SATURATION && sharpness == DEFAULT_SHARPNESS
                && vignette == DEFAULT_VIGNETTE && temperature == DEFAULT_TEMPERATURE
                && (hue % 360f) == 0f;
    }

    /**
     * GL 线程：对纹理调色，返回调色后的纹理；关闭调整（对比原图）或无调整时返回原纹理
     */
    public int process(int textureId) {
        if (!adjustEnabled || isIdentity() || textureWidth <= 0 || textureHeight <= 0) {
            return textureId;
        }
        init();
        // The uniforms are set on the program now and keep their values through drawToTexture,
        // which uses the same program again.
        drawer.use();
        int program = drawer.getProgram();
        // One texel step for the sharpen samples: a 1000 x 800 texture gives 0.001 and 0.00125.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uTexel"), 1f / textureWidth, 1f / textureHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uBrightness"), brightness);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uContrast"), contrast);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uSaturation"), saturation);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uSharpness"), sharpness);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uVignette"), vignette);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uTemperature"), temperatureMix(temperature));
        // Java's % keeps the sign, so 450 becomes 90 degrees (about 1.571 radians) and -90 stays
        // -90.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uHue"), (float) Math.toRadians(hue % 360f));
        // Returns the drawer's own texture, which the next call at the same size overwrites.
        // Callers get back either this id or the input id.
        int out = drawer.drawToTexture(textureId, textureWidth, textureHeight);
        if (viewWidth > 0 && viewHeight > 0) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
        }
        return out;
    }

    /** 色温换算为暖色叠加比例（5000K 为 0，低于 5000 为冷色负值） */
    static float temperatureMix(float kelvin) {
        // The slope below 5000 is steeper, and a negative result mixes colours away from the warm
        // overlay. Example: 6500 gives 0.00006 * 1500 = 0.09, and 4000 gives 0.0004 * -1000 =
        // -0.4.
        return kelvin < 5000f ? 0.0004f * (kelvin - 5000f) : 0.00006f * (kelvin - 5000f);
    }

    public void enableAdjust() {
        adjustEnabled = true;
    }

    public void disableAdjust() {
        adjustEnabled = false;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getSharpness() {
        return sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    /** 锐化量（ClipInfo 的 "Amount"） */
    public float getAmount() {
        return sharpness;
    }

    public float getVignette() {
        return vignette;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    /** 暗角程度（ClipInfo 的 "Degree"） */
    public float getDegree() {
        return vignette;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }
}
