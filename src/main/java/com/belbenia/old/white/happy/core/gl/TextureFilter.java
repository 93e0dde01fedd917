/*
 * Base for GL texture renderers: the constructor compiles the shader pair into program, then asks
 * the subclass for its helper and its buffers, and release deletes the textures, framebuffers and
 * program. Every GLES call here needs a current GL context on the calling thread.
 */
package com.belbenia.old.white.happy.core.gl;

import android.opengl.GLES20;

/**
 * 纹理渲染器的基类，子类必须自定义实现自己的渲染过程。
 */
public abstract class TextureFilter {
	static {
		// reading the tag makes sure ShaderUtils is initialized
		String tag = ShaderUtils.TAG;
	}
	
	/** 渲染程序id */
	protected int program;
	
	/** 缓冲区和纹理id */
	protected int[] framebuffers;
	protected int[] textures;
	protected int textureCount = 1;
	
	/** 渲染辅助类 */
	protected RenderHelper helper;
	
	public abstract void render(int textureId, int width, int height, float[] mtx);
	
	/**
	 * Called from the constructor.
	 */
	protected abstract void initBuffers();
	protected abstract RenderHelper createHelper();
	public TextureFilter(String vs, String fs) {
		program = ShaderUtils.createProgram(vs, fs);
		
		helper = createHelper();
		// initBuffers runs inside this constructor, before the subclass's own field initializers,
		// so it must not rely on subclass fields assigned at declaration.
		initBuffers();
	}

	public void release() {

		releaseBuffers();

		GLES20.glDeleteProgram(program);

		program = -1;
	}

	private void releaseBuffers() {
		if(textures != null) {
			// textureCount is the count for both arrays, so each must hold at least that many ids;
			// nulling them keeps a second release from deleting them again.
			GLES20.glDeleteTextures(textureCount, textures, 0);
			textures = null;
		}

		if(framebuffers != null) {
			GLES20.glDeleteFramebuffers(textureCount, framebuffers, 0);
			framebuffers = null;
		}
	}
}
