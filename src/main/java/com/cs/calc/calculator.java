/*
 * Evaluates integer expressions in a chosen radix and bit width. calc rewrites "<<", ">>", "ror"
 * and "rol" to the single characters '<', '>', 'u' and 'n'. inOrderToPostOrder then builds postfix
 * with an operator stack driven by higherPriority. calcPostOrder evaluates that postfix on a
 * BigInteger stack and formats the one result with toBase, reading the instance fields base and
 * mode. The static convertExpression re-expresses the numbers of an expression in another radix.
 */
package com.cs.calc;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Stack;

public class calculator {

    /**
     * Each constant is the radix itself and is passed directly to BigInteger parsing and to the
     * toString methods in toBase.
     */
    class CalculatorBase
    {
        public static final int Bin = 2;
        public static final int Oct = 8;
        public static final int Dec = 10;
        public static final int Hex = 16;
    }

    /**
     * Widths are Byte 8, Word 16, Dword 32 and Qword 64 bits; None applies no mask. Data saves
     * these by explicit ids rather than by ordinal, so reordering the constants does not change
     * stored settings.
     */
    enum CalculatorMode {
        Byte,
        Word,
        Dword,
        None,
        Qword
    }

    int base;

    CalculatorMode mode;

    public calculator() {
        this(CalculatorMode.Qword, CalculatorBase.Dec);
    }

    public calculator(int base) {
        this(CalculatorMode.Qword, base);
    }

    public calculator(CalculatorMode mode) {
        this(mode, CalculatorBase.Dec);
    }

    public calculator(CalculatorMode mode, int base) {
        this.base = base;
        this.mode = mode;
    }

    /**
     * '_' (unary minus), 'u' (rotate right) and 'n' (rotate left) are internal spellings. 'u' and
     * 'n' lie outside a–f, so no character counts as both operator and operand.
     */
    public static boolean isOperator(char s) {
        return s == '+' || s == '-' || s == '*' || s == '/' ||
                s == '^' || s == '(' || s == ')' || s == '|' ||
                s == '&' || s == '<' || s == '>' || s == '~' ||
                s == '_' || s == 'u' || s == 'n' || s == '%';
    }

    /**
     * Every hex digit is accepted whatever the radix. A digit invalid for base fails only later,
     * when calcPostOrder parses it with BigInteger and gets a NumberFormatException.
     */
    public static boolean isOperand(char s) {
        return (s >= '0' && s <= '9') || (s >= 'a' && s <= 'f') ||
                (s >= 'A' && s <= 'F') || s == '.';
    }

    /**
     * Returns 1 to push inputToken, -1 to pop the stack top and ask again, or 0 for an error.
     * Binary operators push only over '(' or a weaker top, giving from low to high '|', '^', '&',
     * the shifts, '+' '-', then '*' '/' '%'. An equal top is popped first, which makes operators
     * left-associative: a '-' arriving on top of '+' pops the '+'. '(' and the unary operators are
     * always pushed.
     */
    int higherPriority(Stack<Character> s, char inputToken) {
        if (s.isEmpty() && inputToken == ')')
            return 0;
        if (s.isEmpty())
            return 1;

        char topStackToken = s.peek();

        switch (inputToken) {
            case '+':
            case '-':
                if (topStackToken == '(' || topStackToken == '|' || topStackToken == '^' || topStackToken == '&'
                        || topStackToken == '<' || topStackToken == '>')
                    return 1;
                break;
            case '/':
            case '*':
            case '%':
                if (topStackToken == '(' || topStackToken == '|' || topStackToken == '^' || topStackToken == '&'
                        || topStackToken == '<' || topStackToken == '>' || topStackToken == '+' || topStackToken == '-')
                    return 1;
                break;
            case '&':
                if (topStackToken == '(' || topStackToken == '|' || topStackToken == '^')
                    return 1;
                break;
            case '<':
            case '>':
                if (topStackToken == '(' || topStackToken == '|' || topStackToken == '^' || topStackToken == '&')
                    return 1;
                break;
            case '^':
                if (topStackToken == '(' || topStackToken == '|')
                    return 1;
                break;
            case '|':
                if (topStackToken == '(')
                    return 1;
                break;
            case '(':
            case '~':
            case '_':
            case 'u':
            case 'n':
                return 1;
            case ')':
                return -1;
            default:
                return 0;
        }
        return -1;
    }

    /**
     * Emits postfix as characters, keeping each number's digits adjacent and separating tokens
     * with one ' '. For example, "2+3*4" gives "2 3 4 * +": '*' is pushed over '+', and the final
     * loop pops '*' and then '+'.
     */
    public ArrayList<Character> inOrderToPostOrder(String input) throws Exception {
        Stack<Character> Op = new Stack<>();
        ArrayList<Character> order = new ArrayList<>();
        boolean lastIsOperator = true;

        for (int i = 0; i < input.length(); i++) {
            char opch = input.charAt(i);

            if (isOperator(opch)) {
                // A '-' at the start or right after another operator but ')' is read as unary minus
                // '_'. lastIsOperator then stays true, so a following '-' is unary too.
                if (lastIsOperator && opch == '-' && !input.substring(0, i).trim().endsWith(")")) {
                    opch = '_';
                } else {
                    lastIsOperator = true;
                }

                // Loops while higherPriority asks for pops. A ')' emits operators until it pops
                // its '(' and drops it, so parentheses never reach the output; running out of
                // stack first throws, as with "1)".
                boolean p = true;
                int ihp;
                do {
                    ihp = higherPriority(Op, opch);

                    if (ihp == 1) {
                        Op.push(opch);
                        p = false;
                    } else if (ihp == -1) {
                        char ch = Op.pop();

                        if (ch == '(') {
                            p = false;
                        } else {
                            order.add(' ');
                            order.add(ch);
                        }
                    } else if (ihp == 0) {
                        throw new Exception(")");
                    }
                } while (p);
            } else if (isOperand(opch)) {
                // No space is added before the first token. Spaces in the input do not end a
                // number, so "12 34" is read as 1234.
                if (lastIsOperator && !order.isEmpty()) {
                    order.add(' ');
                }
                order.add(opch);
                lastIsOperator = false;
            } else if (opch != ' ')
                throw new Exception(opch + "");
        }

        // Any '(' still on the stack here had no ')', as in "(1+2".
        while (!Op.isEmpty()) {
            char ch = Op.pop();

            if (ch == '(') {
                throw new Exception("(");
            }

            order.add(' ');
            order.add(ch);
        }

        return order;
    }

    /**
     * A ' ' or an operator ends the current number. Binary operators pop the right operand first,
     * so "7 2 -" gives 7 - 2 = 5.
     */
    public String calcPostOrder(ArrayList<Character> order) throws Exception {
        Stack<BigInteger> Operand = new Stack<>();
        boolean isBreakNumber = true;
        boolean isFloat = false;
        int counterFloat = 1;

        for (Character anOrder : order) {
            // Tested before isOperand, which also accepts '.', so the point is never parsed as a
            // digit.
            if (anOrder == '.') {
                isFloat = true;
            }
            else if (isOperand(anOrder)) {
                if (isBreakNumber) {
                    Operand.push(new BigInteger(anOrder.toString(), base));
                    isFloat = false;
                    counterFloat = 1;
                } else {
                    BigInteger value = Operand.pop();

                    if (isFloat) {
                        Operand.push(value.add( BigInteger.valueOf(Long.parseLong(anOrder.toString(), base) / (counterFloat * 10))));
                        counterFloat += 1;
                    } else {
                        // Appends one digit as value*base + digit; in base 16, "1f" becomes 1*16 +
                        // 15 = 31.
                        Operand.push(value.multiply(BigInteger.valueOf(base)).add(
                                new BigInteger(anOrder.toString(), base)));
                    }
                }
                isBreakNumber = false;
            } else if (isOperator(anOrder)) {
                BigInteger Op1;

                switch (anOrder) {
                    case '+':
                        Op1 = Operand.pop();
                        Operand.push(Operand.pop().add(Op1));
                        break;
                    case '-':
                        Op1 = Operand.pop();
                        Operand.push(Operand.pop().subtract(Op1));
                        break;
                    case '*':
                        Op1 = Operand.pop();
                        Operand.push(Operand.pop().multiply(Op1));
                        break;
                    case '/':
                        Op1 = Operand.pop();
                        // Truncates toward zero; a zero divisor throws ArithmeticException.
                        Operand.push(Operand.pop().divide(Op1));
                        break;
                    case '%':
                        Op1 = Operand.pop();
                        // BigInteger.mod throws ArithmeticException for a divisor of zero or less,
                        // and its result is never negative: -7 % 3 gives 2.
                        Operand.push(Operand.pop().mod(Op1));
                        break;
                    case '_':
                        Operand.push(Operand.pop().negate());
                        break;
                    case '<':
                        Op1 = Operand.pop();
                        Operand.push(Operand.pop().shiftLeft(Op1.intValue()));
                        break;
                    case '>':
                        Op1 = Operand.pop();
                        Operand.push(Operand.pop().shiftRight(Op1.intValue()));
                        break;
                    case '^':
                        Op1 = Operand.pop();
                        Operand.push(Operand.pop().xor(Op1));
                        break;
                    case '|':
                        Op1 = Operand.pop();
                        Operand.push(Operand.pop().or(Op1));
                        break;
                    case '&':
                        Op1 = Operand.pop();
                        Operand.push(Operand.pop().and(Op1));
                        break;
                    case '~':
                        // Yields -x-1 with no width limit; toBase's mask later turns it into the
                        // width's bit pattern, so ~0 in Byte mode prints 255.
                        Operand.push(Operand.pop().not());
                        break;
                    // rotate right by one bit
                    case 'u': {
                        long number = Operand.pop().longValue();

                        switch (mode) {
                            case Byte:
                                // Moves bit 0 to bit 7 and shifts the low byte right, so 3
                                // (00000011) becomes 128 | 1 = 129.
                                Operand.push(BigInteger.valueOf((number & 1) << 7 | (number & 0xFF) >> 1));
                                break;
                            case Dword:
                                Operand.push(BigInteger.valueOf((number & 1) << 31 | (number & 0xFFFFFFFFL) >> 1));
                                break;
                            case Qword:
                                Operand.push(BigInteger.valueOf(Long.rotateRight(number, 1)));
                                break;
                            case Word:
                                Operand.push(BigInteger.valueOf((number & 1) << 15 | (number & 0xFFFF) >> 1));
                                break;
                        }
                        break;
                    }
                    // rotate left by one bit
                    case 'n': {
                        long number = Operand.pop().longValue();

                        switch (mode) {
                            case Byte:
                                // The result is not masked here and can exceed the width: 129
                                // becomes 1 | 258 = 259, which toBase's final mask reduces to 3.
                                Operand.push(BigInteger.valueOf((number & 0x80) >> 7 | number << 1));
                                break;
                            case Dword:
                                Operand.push(BigInteger.valueOf((number & 0x80000000L) >> 31 | number << 1));
                                break;
                            case Qword:
                                Operand.push(BigInteger.valueOf(Long.rotateLeft(number, 1)));
                                break;
                            case Word:
                                Operand.push(BigInteger.valueOf((number & 0x8000) >> 15 | number << 1));
                                break;
                        }
                        break;
                    }
                }

                isBreakNumber = true;
            } else if (anOrder == ' ') {
                isBreakNumber = true;
            }
        }

        // A well-formed expression leaves exactly one value. "(1)(2)" leaves two and fails here.
        if (Operand.size() > 1 || Operand.isEmpty())
            throw new Exception("");

        return toBase(Operand.pop(), base, mode);
    }

    /**
     * ANDing with the mask clears the higher bits, so a result below i means some of them were
     * set, and "buffer overflow" is thrown. Negative values pass as their two's-complement
     * pattern: in Byte mode -1 gives 255, while 300 gives 44 < 300 and throws. None returns i
     * unchanged.
     */
    BigInteger toDec(BigInteger i) throws Exception {
        switch (mode) {
            case Byte:
                if (i.compareTo(i.and(BigInteger.valueOf(0xFF))) > 0)
                    throw new Exception("buffer overflow");
                return i.and(BigInteger.valueOf(0xFF));
            case Word:
                if (i.compareTo(i.and(BigInteger.valueOf(0xFFFF))) > 0)
                    throw new Exception("buffer overflow");
                return i.and(BigInteger.valueOf(0xFFFF));
            case Dword:
                if (i.compareTo(i.and(new BigInteger("0FFFFFFFF", 16))) > 0)
                    throw new Exception("buffer overflow");
                return i.and(new BigInteger("0FFFFFFFF", 16));
            case Qword:
                if (i.compareTo(i.and(new BigInteger("0FFFFFFFFFFFFFFFF", 16))) > 0)
                    throw new Exception("buffer overflow");
                return i.and(new BigInteger("0FFFFFFFFFFFFFFFF", 16));
        }
        return i;
    }

    /**
     * For Word, Byte and Dword the masked value is non-negative, so decimal output is unsigned:
     * Byte -1 prints 255. For Qword, longValue() reads the 64 bits as signed, so -1 prints "-1" in
     * decimal but "ffffffffffffffff" in hex. Mode None, or a radix other than 2, 8, 10 or 16,
     * falls through to BigInteger.toString with no mask.
     */
    public static String toBase(BigInteger value, int Base, CalculatorMode mode) {
        switch (mode) {
            case Word:
                switch (Base) {
                    case CalculatorBase.Hex:
                        return Integer.toHexString((int) value.and(BigInteger.valueOf(0xFFFF)).longValue());
                    case CalculatorBase.Dec:
                        return Integer.toString((int) value.and(BigInteger.valueOf(0xFFFF)).longValue());
                    case CalculatorBase.Oct:
                        return Integer.toOctalString((int) value.and(BigInteger.valueOf(0xFFFF)).longValue());
                    case CalculatorBase.Bin:
                        return Integer.toBinaryString((int) value.and(BigInteger.valueOf(0xFFFF)).longValue());
                }
                break;
            case Byte:
                switch (Base) {
                    case CalculatorBase.Hex:
                        return Integer.toHexString((int) value.and(BigInteger.valueOf(0xFF)).longValue());
                    case CalculatorBase.Dec:
                        return Integer.toString((int) value.and(BigInteger.valueOf(0xFF)).longValue());
                    case CalculatorBase.Oct:
                        return Integer.toOctalString((int) value.and(BigInteger.valueOf(0xFF)).longValue());
                    case CalculatorBase.Bin:
                        return Long.toBinaryString(value.and(BigInteger.valueOf(0xFF)).longValue());
                }
                break;
            case Dword:
                switch (Base) {
                    case CalculatorBase.Hex:
                        return Long.toHexString(value.and(new BigInteger("0FFFFFFFF", 16)).longValue());
                    case CalculatorBase.Dec:
                        return Long.toString(value.and(new BigInteger("0FFFFFFFF", 16)).longValue());
                    case CalculatorBase.Oct:
                        return Long.toOctalString(value.and(new BigInteger("0FFFFFFFF", 16)).longValue());
                    case CalculatorBase.Bin:
                        return Long.toBinaryString(value.and(new BigInteger("0FFFFFFFF", 16)).longValue());
                }
                break;
            case Qword:
                switch (Base) {
                    case CalculatorBase.Hex:
                        return Long.toHexString(value.and(new BigInteger("0FFFFFFFFFFFFFFFF", 16)).longValue());
                    case CalculatorBase.Dec:
                        return Long.toString(value.and(new BigInteger("0FFFFFFFFFFFFFFFF", 16)).longValue());
                    case CalculatorBase.Oct:
                        return Long.toOctalString(value.and(new BigInteger("0FFFFFFFFFFFFFFFF", 16)).longValue());
                    case CalculatorBase.Bin:
                        return Long.toBinaryString(value.and(new BigInteger("0FFFFFFFFFFFFFFFF", 16)).longValue());
                }
        }

        return value.toString(Base);
    }

    /**
     * Copies operators and converts each run of operand characters. Characters that are neither
     * operand nor operator, spaces included, are not copied. A '-' at the start or after an
     * operator other than ')' becomes the number's sign.
     */
    public static String convertExpression(String expression, int inBase, int toBase, CalculatorMode mode) throws Exception {
        String tempOperand = "";
        String result = "";
        boolean lastIsOperator = true;

        for (int i = 0; i < expression.length(); i++) {
            char chex = expression.charAt(i);

            if (isOperand(chex)) {
                tempOperand += String.valueOf(chex);
                lastIsOperator = false;
            } else if (isOperator(chex)) {
                if (lastIsOperator && chex == '-') {
                    tempOperand += String.valueOf(chex);
                } else {
                    if (!tempOperand.isEmpty()) {
                        result += toBase(new BigInteger(tempOperand, inBase), toBase, mode);
                        tempOperand = "";
                    }
                    result += chex;
                }

                lastIsOperator = chex != ')';
            }
        }

        // The last number is first evaluated by calc in inBase, which masks it to mode. For
        // example, "a+-f" from 16 to 10 in Qword: calc("-f") gives fffffffffffffff1, which prints
        // as -15, so the result is "10+-15".
        if (!tempOperand.isEmpty()) {
            calculator calc = new calculator(mode, inBase);
            result += toBase(new BigInteger(calc.calc(tempOperand), inBase), toBase, mode);
        }

        return result;
    }

    /**
     * The rewrites come first because the parser reads one character per operator. Since "<<" maps
     * to '<', a single '<' is also read as a shift.
     */
    public String calc(String input) throws Exception {
        ArrayList<Character> order =
                inOrderToPostOrder(input.replace("<<", "<").replace(">>", ">")
                        .replace("ror", "u").replace("rol", "n"));
        if (order == null) {
            System.out.print("error");
            return null;
        } else
            return calcPostOrder(order);
    }
}
