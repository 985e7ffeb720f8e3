/*
 * Computes one fixed set of colour viewing conditions at class load time and exposes it as
 * DEFAULT. The static block reads a white point, a 3x3 matrix and a luminance value from b_2, and
 * maps the white point through the matrix to per-channel responses. From these it derives the
 * adaptation degree, per-channel discounts, luminance adaptation, background ratio and induction
 * factors. The constructor only stores the ten values.
 */
package app.dispatch;

public final class Cam16ViewingConditions {
    public static final Cam16ViewingConditions DEFAULT;
    public final float backgroundRatio;
    public final float achromaticWhite;
    public final float backgroundInduction;
    public final float chromaticInduction;
    public final float surroundFactor;
    public final float chromaticSurround;
    public final float[] rgbDiscount;
    public final float luminanceAdaptation;
    public final float luminanceAdaptationRoot;
    public final float exponentBase;

    // Default viewing conditions, computed once from the white point.
    static {
        float[] whitePoint = b_2.c;
        float adaptingLuminance = (float) (b_2.j() * 63.66197723675813 / 100.0);
        float[][] matrix = b_2.a;
        float whiteX = whitePoint[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        float[] firstRow = matrix[0];
        // Each channel is one matrix row dotted with the white point.
        float rW = firstRow[0] * whiteX + firstRow[1] * whiteY + firstRow[2] * whiteZ;
        float[] secondRow = matrix[1];
        float gW = secondRow[0] * whiteX + secondRow[1] * whiteY + secondRow[2] * whiteZ;
        float[] thirdRow = matrix[2];
        float bW = whiteX * thirdRow[0] + whiteY * thirdRow[1] + whiteZ * thirdRow[2];
        // The condition compares two constants and is always true, so the surround factor is
        // always 0.69.
        float surroundFactor = 1.0F >= 0.9 ? 0.69F : 0.655F;
        // With an adapting luminance of 0, the exponential term is about 0.634 and the degree
        // about 0.824; the result is then clamped to the range 0 to 1.
        float degree = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        double degreeValue = degree;
        if (degreeValue > 1.0) {
            degree = 1.0F;
        } else if (degreeValue < 0.0) {
            degree = 0.0F;
        }
        // Blends full discounting, 100 / channel at degree 1, with no change, 1.0 at degree 0.
        float discountR = 100.0F / rW * degree + 1.0F - degree;
        float discountG = 100.0F / gW * degree + 1.0F - degree;
        float discountB = 100.0F / bW * degree + 1.0F - degree;
        float[] rgbDiscount = {discountR, discountG, discountB};
        float inverseLuminance = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        float inverseLuminance4 = inverseLuminance * inverseLuminance * inverseLuminance * inverseLuminance;
        float complement = 1.0F - inverseLuminance4;
        // At a luminance of 0 the weight inverseLuminance4 is 1 and the result is 0; larger
        // luminance shifts the weight to the cube-root term.
        float luminanceAdaptation = 0.1F * complement * complement * (float) Math.cbrt(adaptingLuminance * 5.0)
                + inverseLuminance4 * adaptingLuminance;
        float backgroundRatio = b_2.j() / whitePoint[1];
        double backgroundRatioValue = backgroundRatio;
        float exponentBase = (float) Math.sqrt(backgroundRatioValue) + 1.48F;
        // One value feeds both backgroundInduction and chromaticInduction of DEFAULT.
        float backgroundInduction = 0.725F / (float) Math.pow(backgroundRatioValue, 0.2);
        float[] adapted = {(float) Math.pow(rgbDiscount[0] * luminanceAdaptation * rW / 100.0, 0.42),
                (float) Math.pow(rgbDiscount[1] * luminanceAdaptation * gW / 100.0, 0.42),
                (float) Math.pow(rgbDiscount[2] * luminanceAdaptation * bW / 100.0, 0.42)};
        float adaptedR = adapted[0];
        float adaptedG = adapted[1];
        float adaptedB = adapted[2];
        // Each response is compressed as 400x / (x + 27.13), which stays below 400 for positive x;
        // x = 1 gives about 14.2.
        float[] compressed = {adaptedR * 400.0F / (adaptedR + 27.13F), adaptedG * 400.0F / (adaptedG + 27.13F),
                400.0F * adaptedB / (adaptedB + 27.13F)};
        float weightedRG = compressed[0] * 2.0F + compressed[1];
        // Red counts twice, green once and blue at 0.05, before scaling by the induction factor.
        float achromaticWhite = (compressed[2] * 0.05F + weightedRG) * backgroundInduction;
        DEFAULT = new Cam16ViewingConditions(backgroundRatio, achromaticWhite, backgroundInduction, backgroundInduction,
                surroundFactor, 1.0F, rgbDiscount, luminanceAdaptation, (float) Math.pow(luminanceAdaptation, 0.25),
                exponentBase);
    }

    public Cam16ViewingConditions(float backgroundRatio, float achromaticWhite, float backgroundInduction,
            float chromaticInduction, float surroundFactor, float chromaticSurround, float[] rgbDiscount,
            float luminanceAdaptation, float luminanceAdaptationRoot, float exponentBase) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticWhite = achromaticWhite;
        this.backgroundInduction = backgroundInduction;
        this.chromaticInduction = chromaticInduction;
        this.surroundFactor = surroundFactor;
        this.chromaticSurround = chromaticSurround;
        // The array is stored by reference, so later writes to it change this instance.
        this.rgbDiscount = rgbDiscount;
        this.luminanceAdaptation = luminanceAdaptation;
        this.luminanceAdaptationRoot = luminanceAdaptationRoot;
        this.exponentBase = exponentBase;
    }
}
