// Stand-in for GPUImage (the real library renders with OpenGL ES, which the host here lacks):
// the called members, with the filters computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}
}
