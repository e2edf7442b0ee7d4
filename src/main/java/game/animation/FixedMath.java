/*
 * Fixed-point arithmetic with 12 fractional bits, where 4096 is 1.0. Both methods take shortcuts
 * when an operand is a whole number; otherwise they work on magnitudes and restore the sign at the
 * end.
 */
package game.animation;

public class FixedMath {
    
    public static int divide(int dividend, int divisor) {
      if(divisor == 4096) {
        return dividend;
      } else if((divisor & 4095) == 0) {
        // Whole divisors use plain integer division; a divisor of 0 also lands here and throws
        // ArithmeticException.
        return dividend / (divisor >> 12);
      } else {
        boolean hasSign = false;
        if(dividend < 0) {
          dividend = -dividend;
          hasSign = true;
        }

        if(divisor < 0) {
          divisor = -divisor;
          if(hasSign) {
            hasSign = false;
          } else {
            hasSign = true;
          }
        }

        // larger dividends are pre-shifted to avoid overflow
        int shift = 0;
        if(dividend > 413695) {
          shift = 3;
        }

        if(dividend > 4100095) {
          shift = 4;
        }

        if(dividend > 8257535) {
          shift = 6;
        }

        if(dividend > 32833535) {
          shift = 8;
        }

        if(dividend > 132120575) {
          shift = 10;
        }

        if(shift > 0) {
          int rounding = 2 << shift - 1;
          dividend += rounding;
          divisor += rounding;
        }

        // e.g. divide(8192, 6144): shift is 0, and 33554432 / 6144 = 5461, about 1.333.
        dividend = (dividend << 12 - shift) / (divisor >> shift);
        return hasSign ? -dividend : dividend;
      }
    }

    public static int multiply(int a, int b) {
      if((a & 4095) == 0) {
        return (a >> 12) * b;
      } else if((b & 4095) == 0) {
        return a * (b >> 12);
      } else {
        boolean negative = a < 0 && b > 0 || a > 0 && b < 0;
        if(a < 0) {
          a = -a;
        }

        if(b < 0) {
          b = -b;
        }

        int highA = a >> 16;
        int highB = b >> 16;
        int highProduct = highA * highB;
        if(highProduct < 0) {
          // A negative partial product signals overflow and throws.
          throw new ArithmeticException();
        } else {
          int lowB = b & '\uffff';
          int lowA = a & '\uffff';
          int crossProduct = highB * lowA + highA * lowB;
          if(crossProduct < 0) {
            throw new ArithmeticException();
          }
          // Sum of the 16-bit partial products scaled by 2^-12, with the low term rounded; e.g.
          // 6144 * 6144: 37748736 >> 11 = 18432, then 18433 >> 1 = 9216, i.e. 2.25.
          int result = (highProduct << 20) + (crossProduct << 4) + ((lowA * lowB >> 11) + 1 >> 1);
          if(result < 0) {
            throw new ArithmeticException();
          } else {
            return negative?-result:result;
          }
        }
      }
    }
}
