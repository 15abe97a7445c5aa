package com.allen.ccb.utils;

import java.security.SecureRandom;
import java.text.DecimalFormat;

public class CipherTextComputeUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    // compute function 1
    public static double c1(double a, double[] x, double[] y, double h) {
        double temp = 1;
        // The loop bound is y.length, so x must be at least as long as y. Empty arrays leave the
        // product at 1.
        for(int i=0; i<y.length;++i) {
            temp = temp * Math.pow(y[i], x[i]);
        }
        return a*temp+h;
    }
    // compute function 2
    public static double c2(double b, double c, double[] x, double[] y, double i) {
        double temp = 1;
        for(int m=0; m<y.length; ++m) {
            temp = temp * Math.pow(y[m], x[m]);
        }
        // A zero c or zero product gives Infinity or NaN instead of an exception.
        return b/(c*temp)+i;
    }
    // compute function 3
    public static double c3(double d, double e, double[] x, double[] y, double f) {
        double temp = 1;
        for(int m=0; m<y.length; ++m) {
            temp = temp * Math.pow(y[m], x[m]);
        }
        return d-f/(e*temp);
    }

    public static double result(double c, double c1, double c3) {
        return c * (c1 - c3);
    }

    // 生成一个随机数
    public static double generateRandom() {
        double ran = RANDOM.nextDouble();

        DecimalFormat df = new DecimalFormat("#");
        // Scales [0, 1) up to [0, 1e10) and formats with no decimals, e.g. 0.123456789012 becomes
        // 1234567890.
        String format = df.format(ran * 10000000000l);
        return Double.valueOf(format).doubleValue();
    }


    /**
     * Row 0 holds d[i] times a random factor and row 1 holds that factor. So d[i] equals m[0][i] /
     * m[1][i] whenever the factor is non-zero.
     */
    public static double[][] paramSplit(double[] d){
        double[][] m = new double[2][d.length];

        double[] array = new double[d.length];
        double[] factors = new double[d.length];
        double temp;
        for (int i = 0 ; i < d.length ; i++){
            temp = CipherTextComputeUtil.generateRandom();
            factors[i] = temp;
            array[i] = d[i] * temp;
        }
        m[0] = array;
        m[1] = factors;
        return m;
    }
}
