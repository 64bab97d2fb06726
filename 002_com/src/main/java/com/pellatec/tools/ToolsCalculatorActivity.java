/*
 * Runs an on-screen calculator. Each button press goes through onClick to an input method, which
 * checks the last input kind held in state, appends text to inputView and records the press as an
 * InputItem in tokens through appendToken. openBrackets, state and tokens must change together:
 * every input path updates the display and then calls appendToken, and deleteLast pairs a display
 * backspace with backspaceToken. On equals, open brackets are closed, then evaluate walks tokens
 * with three parallel stacks and pushOperator, applying operators by priority as they arrive and
 * the rest at the end. The outcome is posted to handler 300 ms later, with code 0 on success or
 * ERROR's code on failure, and on success tokens shrink to one item holding the result.
 */
package com.pellatec.tools;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.ufopad.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Serves as its own click listener, so every button registered in initCalculatorViews is routed to
 * onClick.
 */
public class ToolsCalculatorActivity extends GeoBaseActivity implements
        View.OnClickListener {

    /**
     * Count of left brackets in tokens not yet matched by a right one. appendToken and
     * backspaceToken keep it in step with tokens, inputRightBracket refuses ) at zero, and
     * inputEqual closes this many before evaluating.
     */
    private int openBrackets = 0;
    /**
     * Maps each digit button id to the digit text it types; filled in initCalculatorViews and read
     * only by inputDigit.
     */
    private HashMap<Integer, String> digitByButtonId;
    /**
     * Kind of the last input, which each input method checks to accept or ignore a press. It stays
     * Input_Number or Input_Point across the digits of one number, and ERROR makes the next press
     * reset first.
     */
    InputToken state = InputToken.Input_Null;
    /**
     * Expression as entered: the digits of one number share one item, and sin, cos and tan each
     * add their name item followed by a separate ( item.
     */
    List<InputItem> tokens;

    EditText resultView;
    EditText inputView;

    private Stack<Double> operandStack = new Stack<Double>(); // 计算过程堆栈，用来保存操作数,注意先进后出特性
    /**
     * Runs parallel to operatorStack with one entry per operator; pushOperator keeps its values
     * strictly rising from bottom to top.
     */
    private Stack<Integer> priorityStack = new Stack<Integer>(); // 计算过程堆栈，用来保存运算符相应的优先级
    private Stack<ItemType> operatorStack = new Stack<ItemType>(); // 计算过程堆栈，用来保存运算符

    /**
     * Raised by 4, the highest priority within one level, for each open bracket while evaluate
     * walks the tokens, so sin(1+2) applies the + before the sin.
     */
    private int bracketPriority;
    /**
     * Priority of the operator being handled, set by evaluate just before each pushOperator call,
     * which reads it: bracketPriority plus 1 for + and -, 2 for * and ÷, 3 for √ and 4 for sin,
     * cos and tan.
     */
    private int priority;
    /**
     * Receives evaluation outcomes as delayed messages: 0 for a result, ERROR's code for divide by
     * zero, the square root of a negative or a result that is too large.
     */
    private Handler handler = new CalculatorHandler(this);
    /**
     * Scratch values shared by evaluate and pushOperator; one-operand functions use only
     * leftOperand.
     */
    private double rightOperand; // 右操作数
    private double leftOperand; // 左操作数
    /**
     * Set by pushOperator when divide by zero or a negative square root ends evaluation early, so
     * evaluate's token loop stops right after the failing call instead of working on stacks left
     * half done.
     */
    private boolean evalFailed;

    /**
     * Empties only the separate result view; the expression in inputView is untouched.
     */
    private void clearResult() {
        resultView.setText("");
    }

    /**
     * Appends = to the shown expression and plays the screen animation on it; tokens and state do
     * not change.
     */
    private void showResultWithEquals() {
        String editText = inputView.getText() + "=";
        inputView.setText(editText);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.screen_anim);
        inputView.startAnimation(anim);
    }

    /**
     * 计算结果
     */
    @SuppressWarnings("incomplete-switch")
    private void evaluate() {
        // All three stacks and both priorities start fresh, since an earlier run may have returned
        // early and left entries behind.
        operandStack.clear();
        priorityStack.clear();
        operatorStack.clear();
        priority = bracketPriority = 0;
        evalFailed = false;
        // Operands go straight onto operandStack. Each operator gets its priority and goes through
        // pushOperator, which first applies any waiting operators of equal or higher priority.
        for (int index = 0; index < tokens.size(); ++index) {
            InputItem inputItem = tokens.get(index);
            switch (inputItem.getType()) {
                case PI_TYPE:
                    operandStack.push(Math.PI);
                    break;
                case DOUBLE_TYPE:
                case INT_TYPE:
                    // Whole numbers and decimals are parsed alike; both end up as doubles on the
                    // stack.
                    operandStack.push(GeoUtils.parseDoubleSafe(inputItem.getText()));
                    break;
                case OPERATOR_Bracket_Left_TYPE:
                    // Brackets push no operand. Each open level only lifts later operators by 4.
                    // In 2*(3+4) the * gets 2 and the + gets 4+1=5, so + sits above * and 3+4 is
                    // applied first, giving 14.
                    bracketPriority += 4;
                    break;
                case OPERATOR_Bracket_Right_TYPE:
                    // Closing a level undoes the lift, so an operator after ) goes back to the
                    // outer priority.
                    bracketPriority -= 4;
                    break;
                case OPERATOR_Add_TYPE:
                case OPERATOR_Sub_TYPE:
                    priority = bracketPriority + 1;
                    pushOperator(inputItem.getType());
                    break;
                case OPERATOR_Multiply_TYPE:
                case OPERATOR_Divide_TYPE:
                    priority = bracketPriority + 2;
                    pushOperator(inputItem.getType());
                    break;
                // Sqrt sits above * and ÷ but adds no bracket, so √4+5 applies the root to 4
                // alone: the + at priority 1 pops √ (priority 3) first, giving 2, then 2+5=7.
                case OPERATOR_Sqrt_TYPE:
                    priority = bracketPriority + 3;
                    pushOperator(inputItem.getType());
                    break;
                // Functions get +4, and the ( that appendToken always adds after them lifts the
                // operators in their argument to at least 5.
                case OPERATOR_Tan_TYPE:
                case OPERATOR_Cos_TYPE:
                case OPERATOR_Sin_TYPE:
                    priority = bracketPriority + 4;
                    pushOperator(inputItem.getType());
                    break;
            }
            // pushOperator has already sent the error message; returning here leaves tokens as
            // typed.
            if (evalFailed) {
                return;
            }
        }
        // Priorities on the stack rise toward the top, so popping applies the remaining operators
        // from highest to lowest. For 1+2*3 the * is popped first (2*3=6), then + gives 7.
        while (operatorStack.size() > 0) {
            switch (operatorStack.pop()) {
                case OPERATOR_Add_TYPE: // “+”运算符
                    // The right operand was pushed last, so it comes off first; the order only
                    // matters for - and ÷.
                    rightOperand = operandStack.pop();
                    leftOperand = operandStack.pop();
                    operandStack.push(rightOperand + leftOperand); // 计算结果入操作数堆栈
                    break;
                case OPERATOR_Sub_TYPE: // “－”运算符
                    rightOperand = operandStack.pop();
                    leftOperand = operandStack.pop();
                    operandStack.push(leftOperand - rightOperand); // 计算结果入操作数堆栈
                    break;
                case OPERATOR_Multiply_TYPE: // “×”运算符
                    rightOperand = operandStack.pop();
                    leftOperand = operandStack.pop();
                    operandStack.push(leftOperand * rightOperand); // 计算结果入操作数堆栈
                    break;
                case OPERATOR_Divide_TYPE: // “÷”运算符
                    rightOperand = operandStack.pop();
                    // A zero divisor reports the error and returns at once. evalFailed is not
                    // needed on this path because nothing runs after it.
                    if (rightOperand == 0) { // 除零错误
                        handler.sendMessageDelayed(handler.obtainMessage(InputToken.ERROR.getCode()), 300);
                        return;
                    }
                    leftOperand = operandStack.pop();
                    operandStack.push(leftOperand / rightOperand); // 计算结果入操作数堆栈
                    break;
                case OPERATOR_Sqrt_TYPE:
                    // Functions take a single operand, the value on top of the stack.
                    leftOperand = operandStack.pop();
                    if (leftOperand >= 0) {
                        operandStack.push(Math.sqrt(leftOperand)); // 计算结果入操作数堆栈
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(InputToken.ERROR.getCode()), 300);
                        return;
                    }
                    break;
                // Math.tan, cos and sin read their argument in radians. sin(π) gives about
                // 1.2E-16, which formatResult rounds to 0.
                case OPERATOR_Tan_TYPE:
                    leftOperand = operandStack.pop();
                    operandStack.push(Math.tan(leftOperand)); // 计算结果入操作数堆栈
                    break;
                case OPERATOR_Cos_TYPE:
                    leftOperand = operandStack.pop();
                    operandStack.push(Math.cos(leftOperand)); // 计算结果入操作数堆栈
                    break;
                case OPERATOR_Sin_TYPE:
                    leftOperand = operandStack.pop();
                    operandStack.push(Math.sin(leftOperand)); // 计算结果入操作数堆栈
                    break;
            }
        }
        // After all operators have run, the one remaining operand is the result.
        leftOperand = operandStack.pop();
        // A result above this bound is reported as an error instead of being shown.
        if (leftOperand > 7.3E306) { // 数值过大出现错误
            handler.sendMessageDelayed(handler.obtainMessage(InputToken.ERROR.getCode()), 300);
        } else {
            // On success the whole expression collapses to a single decimal item, so a following
            // operator press continues from the result. 3*4 leaves one item with text 12.0,
            // because String.valueOf of a double keeps the .0.
            tokens.clear();
            tokens.add(new InputItem(String.valueOf(formatResult(leftOperand)), ItemType.DOUBLE_TYPE));
            handler.sendMessageDelayed(handler.obtainMessage(0), 300);
        }
    }

    /**
     * Rounds to at most 13 decimal places by formatting and parsing back, so 0.1+0.2, held as
     * 0.30000000000000004, returns 0.3. US symbols keep . as the decimal mark, so
     * Double.parseDouble can read the text whatever the device locale.
     */
    public double formatResult(double data) {
        DecimalFormat decimalFormat = new DecimalFormat("0.#############", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(decimalFormat.format(data));
    }


    private void initCalculatorViews() {

        // The input view shows the expression being built; in this class the result view is only
        // ever cleared.
        resultView = (EditText) findViewById(R.id.show_result_tv);
        inputView = (EditText) findViewById(R.id.show_input_tv);

        // 系统的软键盘会被激活，此处的EditText仅仅是为了显示
        inputView.setInputType(InputType.TYPE_NULL);
        resultView.setInputType(InputType.TYPE_NULL);

        // 保证点击主界面上的所有按钮，都会交给onClick（）处理
        setClickListener(R.id.btn_sqrt, this);// 开方
        setClickListener(R.id.btn_brackets_left, this);// (
        setClickListener(R.id.btn_brackets_right, this);// )
        setClickListener(R.id.button_Delete, this);// del
        setClickListener(R.id.button_Clear, this);// clc
        setClickListener(R.id.btn_pi, this);// pai
        setClickListener(R.id.btn_seven, this);// 7
        setClickListener(R.id.btn_eight, this);// 8
        setClickListener(R.id.btn_nine, this);// 9
        setClickListener(R.id.btn_divide, this);// /
        setClickListener(R.id.btn_tan, this);// tan
        setClickListener(R.id.btn_four, this);// 4
        setClickListener(R.id.btn_five, this);
        setClickListener(R.id.btn_six, this);
        setClickListener(R.id.btn_multiply, this);
        setClickListener(R.id.btn_cos, this);
        setClickListener(R.id.btn_one, this);
        setClickListener(R.id.btn_two, this);
        setClickListener(R.id.btn_three, this);
        setClickListener(R.id.btn_sub, this);
        setClickListener(R.id.btn_sin, this);
        setClickListener(R.id.btn_zero, this);
        setClickListener(R.id.btn_point, this);// 小数点
        setClickListener(R.id.btn_equal, this);// =
        setClickListener(R.id.buttn_Add, this);// +
        setClickListener(R.id.button_ufo_back, this);// 返回

        // Only digit buttons are keys here, so inputDigit must be given one of these ids.
        digitByButtonId = new HashMap<Integer, String>();
        digitByButtonId.put(R.id.btn_zero, "0");
        digitByButtonId.put(R.id.btn_one, "1");
        digitByButtonId.put(R.id.btn_two, "2");
        digitByButtonId.put(R.id.btn_three, "3");
        digitByButtonId.put(R.id.btn_four, "4");
        digitByButtonId.put(R.id.btn_five, "5");
        digitByButtonId.put(R.id.btn_six, "6");
        digitByButtonId.put(R.id.btn_seven, "7");
        digitByButtonId.put(R.id.btn_eight, "8");
        digitByButtonId.put(R.id.btn_nine, "9");

        // 初始化表达式解析后的Item列表
        tokens = new ArrayList<InputItem>();

        // Must run after tokens is created and both views are found, because resetCalculator
        // writes to inputView and clears tokens.
        clearAll();
    }

    /**
     * Adds + only after something that can be a left operand: a number, a decimal point, π, a ) or
     * an evaluated result, so there is no unary plus. After an error the reset leaves state at
     * Input_Null, so that press only clears.
     */
    private void inputAdd() {
        // 处理错误状态
        if (state == InputToken.ERROR) {
            resetCalculator();
        }
        if (state == InputToken.Input_Point || state == InputToken.Input_Number
                || state == InputToken.Input_Pi || state == InputToken.Equal
                || state == InputToken.Input_Operator_Bracket_Right) {
            String editText = inputView.getText().toString();
            editText = editText + "+";
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Add, "+");
        }
    }

    /**
     * ( is refused right after an operand or ), so there is no implied multiplication such as
     * 2(3); an operator must come first. When nothing has been typed, the leading 0 in the display
     * is replaced rather than kept.
     */
    private void inputLeftBracket() {
        if (state != InputToken.Input_Point && state != InputToken.Input_Number
                && state != InputToken.Input_Operator_Bracket_Right
                && state != InputToken.Equal && state != InputToken.Input_Pi) {
            // 处理错误状态
            if (state == InputToken.ERROR) {
                resetCalculator();
            }
            String editText = inputView.getText().toString();

            // 如果输入的是第一个数，不显示前面的0
            if (state == InputToken.Input_Null || editText.equals("0")) {
                editText = "(";
            } else {
                editText = editText + "(";
            }
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Bracket_Left, "(");
        }
    }

    /**
     * Closes a bracket only when one is open and the bracket ends an operand or another ), so ()
     * and 2+) are refused.
     */
    private void inputRightBracket() {
        // 处理错误状态
        if (state == InputToken.ERROR) {
            resetCalculator();
        }
        if ((state == InputToken.Input_Point || state == InputToken.Input_Number
                || state == InputToken.Input_Pi || state == InputToken.Input_Operator_Bracket_Right)
                && openBrackets > 0) {
            String editText = inputView.getText().toString();
            editText = editText + ")";
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Bracket_Right, ")");
        }
    }

    /**
     * Digits cannot follow π or ) and cannot be typed onto a shown result. After an operator, a (
     * or a point they start or continue a number through appendToken.
     */
    private void inputDigit(int buttonId) {
        if (state != InputToken.Input_Pi
                && state != InputToken.Input_Operator_Bracket_Right
                && state != InputToken.Equal) {
            // 处理错误状态
            if (state == InputToken.ERROR) {
                resetCalculator();
            }

            // buttonId comes from onClick's digit cases, which match the keys put in
            // digitByButtonId.
            String digit = digitByButtonId.get(buttonId);
            String editText = inputView.getText().toString();

            // 如果输入的是第一个数，不显示前面的0
            if ("0".equals(editText)) {
                editText = digit;
            } else {
                editText = editText + digit;
            }

            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Number, digit);
        }
    }

    /**
     * Removes one character from the display and the matching piece from tokens, and removes a
     * function as a whole. Deleting from 2+tan( first drops the (; then restoreStateFromTokens,
     * called from backspaceToken, finds the tan token, sets state to Input_Operator_Tan and calls
     * back into this method, which cuts the three letters and leaves 2+.
     */
    private void deleteLast() {
        // 处理错误状态
        if (state == InputToken.ERROR) {
            resetCalculator();
        }

        // 暂不支持退格操作
        if (state == InputToken.Equal) {
            return;
        }

        String editText = inputView.getText().toString();
        if (editText.length() > 1) {
            if (state == InputToken.Input_Operator_Tan
                    || state == InputToken.Input_Operator_Cos
                    || state == InputToken.Input_Operator_Sin) {
                inputView.setText(editText.substring(0, editText.length() - 3));
                // A display of exactly tan, sin or cos would become empty, so it falls back to the
                // 0 shown when nothing is entered.
                if (editText.length() == 3) {
                    inputView.setText("0");
                }
            } else {
                editText = editText.substring(0, editText.length() - 1);
                inputView.setText(editText);
            }

            backspaceToken();
        } else // 只剩下一位了
        {
            // With one character or fewer left, everything resets as resetCalculator would,
            // including the bracket count.
            inputView.setText("0");
            state = InputToken.Input_Null;

            tokens.clear();
            openBrackets = 0;
        }
    }

    /**
     * Shows ÷ and records the same symbol; like the other binary operators it is accepted only
     * after an operand, a ) or a result.
     */
    private void inputDivide() {
        // 处理错误状态
        if (state == InputToken.ERROR) {
            resetCalculator();
        }

        if (state == InputToken.Input_Point || state == InputToken.Input_Number
                || state == InputToken.Input_Pi || state == InputToken.Equal
                || state == InputToken.Input_Operator_Bracket_Right) {
            String editText = inputView.getText().toString() + "÷";
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Divide, "÷");
        }
    }

    /**
     * Evaluates only when the expression is not empty and ends with an operand or a ), so 2+ or a
     * lone ( is ignored.
     */
    private void inputEqual() {
        if ((state == InputToken.Input_Number
                || state == InputToken.Input_Operator_Bracket_Right
                || state == InputToken.Input_Point
                || state == InputToken.Input_Pi)
                && tokens.size() > 0) {
            // 如果有未关闭的括号，逐个关闭
            while (openBrackets > 0) {
                String editText = inputView.getText().toString();
                inputView.setText(editText + ")");
                inputView.setSelection(inputView.getText().length());

                // appendToken lowers openBrackets by one on each call, which is what ends this
                // loop; 2*(3+4 becomes 2*(3+4) before evaluating.
                appendToken(InputToken.Input_Operator_Bracket_Right, ")");
            }

            // 计算结果
            clearResult();

            // The = is shown before evaluate runs, and the result arrives later through handler.
            showResultWithEquals();
            evaluate();
        }
    }

    /**
     * Same acceptance rule as inputAdd; both the display and the token use *.
     */
    private void inputMultiply() {
        // 处理错误状态
        if (state == InputToken.ERROR) {
            resetCalculator();
        }

        if (state == InputToken.Input_Point || state == InputToken.Input_Number
                || state == InputToken.Input_Pi || state == InputToken.Equal
                || state == InputToken.Input_Operator_Bracket_Right) {
            String editText = inputView.getText().toString();
            editText = editText + "*";
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Multiply, "*");
        }
    }

    /**
     * π is an operand, so it is refused right after another operand, a ) or a result. Only state
     * Input_Null replaces the display instead of appending to it.
     */
    private void inputPi() {
        if (state != InputToken.Input_Point && state != InputToken.Input_Number
                && state != InputToken.Input_Operator_Bracket_Right
                && state != InputToken.Input_Pi && state != InputToken.Equal) {
            // 处理错误状态
            if (state == InputToken.ERROR) {
                resetCalculator();
            }

            String editText = inputView.getText().toString();
            if (state == InputToken.Input_Null) {
                editText = "π";
            } else {
                editText = editText + "π";
            }
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Pi, "π");
        }
    }

    /**
     * Refused while state is Input_Point, which also covers a number already past its point,
     * because appendToken keeps state at Input_Point while decimals are typed; so 1.5 cannot take
     * a second point. A point with no number before it starts the token 0.: after an operator the
     * display gets an extra 0 to match, and at the start the display's own 0 serves.
     */
    private void inputPoint() {
        if (state != InputToken.Input_Point && state != InputToken.Input_Pi
                && state != InputToken.Input_Operator_Bracket_Right
                && state != InputToken.Equal) {
            // 处理错误状态
            if (state == InputToken.ERROR) {
                resetCalculator();
            }

            String editText = inputView.getText().toString();
            if (state != InputToken.Input_Number && state != InputToken.Input_Null) {
                editText = editText + "0";
            }

            editText = editText + ".";
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Point, ".");
        }
    }

    /**
     * Shows sin( in one press, and appendToken adds both the sin token and a ( token, so the
     * argument is always bracketed and openBrackets rises by one.
     */
    private void inputSin() {
        if (state != InputToken.Input_Point && state != InputToken.Input_Number
                && state != InputToken.Input_Operator_Bracket_Right
                && state != InputToken.Equal && state != InputToken.Input_Pi) {
            // 处理错误状态
            if (state == InputToken.ERROR) {
                resetCalculator();
            }

            String editText = inputView.getText().toString();
            if (state == InputToken.Input_Null || editText.equals("0")) {
                editText = "sin(";
            } else {
                editText = editText + "sin(";
            }

            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Sin, "sin");
        }
    }

    /**
     * √ takes its operand without brackets and cannot follow another √, so √√ is refused; it can
     * follow an operator or a (.
     */
    private void inputSqrt() {
        if (state != InputToken.Input_Point && state != InputToken.Input_Number
                && state != InputToken.Input_Operator_Bracket_Right
                && state != InputToken.Input_Pi && state != InputToken.Equal
                && state != InputToken.Input_Operator_Sqrt) {
            // 处理错误状态
            if (state == InputToken.ERROR) {
                resetCalculator();
            }

            String editText = inputView.getText().toString();
            if (state == InputToken.Input_Null || editText.equals("0")) {
                editText = "√";
            } else {
                editText = editText + "√";
            }
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Sqrt, "√");
        }
    }

    /**
     * Minus is only binary here: it needs an operand, a ) or a result before it, so a leading -5
     * cannot be typed.
     */
    private void inputSub() {
        // 处理错误状态
        if (state == InputToken.ERROR) {
            resetCalculator();
        }

        if (state == InputToken.Input_Point || state == InputToken.Input_Number
                || state == InputToken.Input_Pi || state == InputToken.Equal
                || state == InputToken.Input_Operator_Bracket_Right) {
            String editText = inputView.getText().toString();
            editText = editText + "-";
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Sub, "-");
        }
    }

    /**
     * Same rules as inputSin, showing tan( and adding tan and then ( to tokens.
     */
    private void inputTan() {
        if (state != InputToken.Input_Point && state != InputToken.Input_Number
                && state != InputToken.Input_Operator_Bracket_Right
                && state != InputToken.Equal && state != InputToken.Input_Pi) {
            // 处理错误状态
            if (state == InputToken.ERROR) {
                resetCalculator();
            }

            String editText = inputView.getText().toString();
            if (state == InputToken.Input_Null || editText.equals("0")) {
                editText = "tan(";
            } else {
                editText = editText + "tan(";
            }
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Tan, "tan");
        }
    }

    /**
     * Sets state to match the new last token after backspaceToken removed one, mapping its type
     * code through InputToken.fromCode. If that token is a function name whose ( was just removed,
     * deleteLast removes the name too, so a function never stays in tokens without its bracket.
     */
    private void restoreStateFromTokens() {
        // 警告，此函数只能在back操作时才能调用
        if (tokens.size() > 0) {
            state = InputToken.fromCode(tokens.get(tokens.size() - 1).getType().getCode());
            if (state == InputToken.Input_Operator_Tan
                    || state == InputToken.Input_Operator_Sin
                    || state == InputToken.Input_Operator_Cos) {
                deleteLast();
            }
        } else {
            state = InputToken.Input_Null;
        }
    }

    /**
     * Used by the clear button and at start-up: empties the result view and resets the expression.
     */
    private void clearAll() {
        clearResult();
        resetCalculator();
    }

    /**
     * 退格一个元素
     */
    private void backspaceToken() {
        // 取出最后的一个Token
        InputItem item = tokens.get(tokens.size() - 1);
        // Trims the last token to mirror the one character deleteLast cut from the display; a
        // number loses its last digit and is removed once it is empty.
        if (item.getType() == ItemType.INT_TYPE) {
            String digit = item.getText();
            digit = digit.substring(0, digit.length() - 1);
            if ("".equals(digit)) {
                tokens.remove(item);
                restoreStateFromTokens();
            } else {
                item.setText(digit);
                state = InputToken.Input_Number;
            }
        } else if (item.getType() == ItemType.DOUBLE_TYPE) {
            String digit = item.getText();
            digit = digit.substring(0, digit.length() - 1);
            if ("".equals(digit)) {
                tokens.remove(item);
                restoreStateFromTokens();
            } else {
                // A decimal that still has its point keeps state at Input_Point, so typed digits
                // extend it. 1.5 becomes 1. and then 1, where state returns to Input_Number while
                // the type stays DOUBLE_TYPE until a digit is typed.
                if (digit.contains(".")) {
                    item.setText(digit);
                    state = InputToken.Input_Point;
                } else {
                    item.setText(digit);
                    state = InputToken.Input_Number;
                }
            }
        } else {
            // Brackets undo the count change that appendToken made for them; any other token is
            // removed whole.
            if (item.getType() == ItemType.OPERATOR_Bracket_Left_TYPE) {
                openBrackets--;
            } else if (item.getType() == ItemType.OPERATOR_Bracket_Right_TYPE) {
                openBrackets++;
            }
            tokens.remove(item);
            // 重置当前的状态
            restoreStateFromTokens();
        }
    }

    /**
     * Returns the expression to its empty form, shown as 0. The result view is left as it is;
     * clearAll also clears that.
     */
    final void resetCalculator() {
        inputView.setText("0");
        state = InputToken.Input_Null;

        tokens.clear();
        openBrackets = 0;
    }

    /**
     * Single entry point for every button; ids not listed in these cases are ignored.
     */
    @Override
    public void onClick(View v) {
        // 各个按键的入口
        switch (v.getId()) {
            case R.id.button_Delete: // 删除键
                deleteLast();
                break;
            case R.id.button_Clear: // 清空按钮
                clearAll();
                break;
            case R.id.btn_zero: // 0按钮
            case R.id.btn_one: // 1按钮
            case R.id.btn_two: // 2按钮
            case R.id.btn_three: // 3按钮
            case R.id.btn_four: // 4按钮
            case R.id.btn_five: // 5按钮
            case R.id.btn_six: // 6按钮
            case R.id.btn_seven: // 7按钮
            case R.id.btn_eight: // 8按钮
            case R.id.btn_nine: // 9按钮
                inputDigit(v.getId());
                break;
            case R.id.btn_sqrt: // 开根按钮
                inputSqrt();
                break;
            case R.id.btn_pi: // π 按钮
                inputPi();
                break;
            case R.id.btn_tan: // tan 按钮
                inputTan();
                break;
            case R.id.btn_sin: // sin 按钮
                inputSin();
                break;
            case R.id.btn_cos: // cos 按钮
                inputCos();
                break;
            case R.id.btn_brackets_left: // 左括号
                inputLeftBracket();
                break;
            case R.id.btn_brackets_right: // 右括号
                inputRightBracket();
                break;
            case R.id.btn_divide: // 除号
                inputDivide();
                break;
            case R.id.btn_multiply: // 乘号
                inputMultiply();
                break;
            case R.id.btn_sub: // 减号
                inputSub();
                break;
            case R.id.buttn_Add: // 加号
                inputAdd();
                break;
            case R.id.btn_point: // 小数点
                inputPoint();
                break;
            case R.id.btn_equal: // 相等按钮
                inputEqual();
                break;
            case R.id.button_ufo_back: // 结束activity
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initCalculatorViews looks up views in it.
        setContentView(R.layout.tool_calculator);
        initCalculatorViews(); // 初始化所有按钮
    }

    /**
     * Records one press in tokens and sets state to the kind just added; the caller updates the
     * display. Digits and points join the last token instead of adding one, so pressing 1, 2, .
     * and 5 makes a single item 12.5.
     */
    private void appendToken(InputToken token, String text) {
        switch (token) {
            case Input_Point:
                // A point after digits turns that number into a decimal; otherwise it starts a new
                // item 0., as after an operator.
                if (state == InputToken.Input_Number && tokens.size() > 0) {
                    InputItem item = tokens.get(tokens.size() - 1);
                    item.setText(item.getText() + text);
                    item.setType(ItemType.DOUBLE_TYPE);
                    state = InputToken.Input_Point;
                } else {
                    InputItem item = new InputItem("0" + text, ItemType.DOUBLE_TYPE);
                    tokens.add(item);
                    state = InputToken.Input_Point;
                }
                break;
            case Input_Operator_Sqrt:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Sqrt_TYPE));
                state = InputToken.Input_Operator_Sqrt;
                break;
            case Input_Pi:
                tokens.add(new InputItem(text, ItemType.PI_TYPE));
                state = InputToken.Input_Pi;
                break;
            case Input_Operator_Tan:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Tan_TYPE));
                state = InputToken.Input_Operator_Tan;
                // Each function is followed by its own ( token through this recursive call, which
                // also raises openBrackets and leaves state at Input_Operator_Bracket_Left.
                appendToken(InputToken.Input_Operator_Bracket_Left, "(");
                break;
            case Input_Operator_Sin:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Sin_TYPE));
                state = InputToken.Input_Operator_Sin;
                appendToken(InputToken.Input_Operator_Bracket_Left, "(");
                break;
            case Input_Operator_Cos:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Cos_TYPE));
                state = InputToken.Input_Operator_Cos;
                appendToken(InputToken.Input_Operator_Bracket_Left, "(");
                break;
            case Input_Operator_Bracket_Left:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Bracket_Left_TYPE));
                state = InputToken.Input_Operator_Bracket_Left;
                openBrackets++;
                break;
            case Input_Operator_Bracket_Right:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Bracket_Right_TYPE));
                state = InputToken.Input_Operator_Bracket_Right;
                openBrackets--;
                break;
            case Input_Operator_Multiply:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Multiply_TYPE));
                state = InputToken.Input_Operator_Multiply;
                break;
            case Input_Operator_Add:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Add_TYPE));
                state = InputToken.Input_Operator_Add;
                break;
            case Input_Operator_Sub:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Sub_TYPE));
                state = InputToken.Input_Operator_Sub;
                break;
            case Input_Operator_Divide:
                tokens.add(new InputItem(text, ItemType.OPERATOR_Divide_TYPE));
                state = InputToken.Input_Operator_Divide;
                break;
            case Input_Number:
                // State is left unchanged while a number is typed: only the first digit sets
                // Input_Number, and digits after a point keep state at Input_Point.
                if (state == InputToken.Input_Number) {
                    if (tokens.size() > 0) {
                        InputItem item = tokens.get(tokens.size() - 1);
                        item.setText(item.getText() + text);
                        // Setting INT_TYPE here also turns a decimal that backspaceToken trimmed
                        // back to whole digits into a whole number again.
                        item.setType(ItemType.INT_TYPE);
                    } else {
                        InputItem item = new InputItem(text, ItemType.INT_TYPE);
                        tokens.add(item);
                    }
                } else if (state == InputToken.Input_Point) {
                    if (tokens.size() > 0) {
                        InputItem item = tokens.get(tokens.size() - 1);
                        item.setText(item.getText() + text);
                        item.setType(ItemType.DOUBLE_TYPE);
                    } else {
                        InputItem item = new InputItem("0" + text, ItemType.DOUBLE_TYPE);
                        tokens.add(item);
                    }
                } else {
                    InputItem item = new InputItem(text, ItemType.INT_TYPE);
                    tokens.add(item);

                    state = InputToken.Input_Number;
                }
                break;
        }
    }

    /**
     * Same rules as inputSin, showing cos( and adding cos and then ( to tokens.
     */
    private void inputCos() {
        if (state != InputToken.Input_Point && state != InputToken.Input_Number
                && state != InputToken.Input_Operator_Bracket_Right
                && state != InputToken.Equal && state != InputToken.Input_Pi) {
            if (state == InputToken.ERROR) {
                resetCalculator();
            }

            String editText = inputView.getText().toString();
            if (state == InputToken.Input_Null || editText.equals("0")) {
                editText = "cos(";
            } else {
                editText = editText + "cos(";
            }
            inputView.setText(editText);
            inputView.setSelection(inputView.getText().length());

            appendToken(InputToken.Input_Operator_Cos, "cos");
        }
    }

    /**
     * 把运算符入栈
     *
     * @param operator 操作符
     */
    private void pushOperator(ItemType operator) {
        // A higher-priority operator waits on the stack, because its right operand has not been
        // read yet. The two stacks are always pushed and popped together, so the empty check keeps
        // peek from running on an empty stack.
        if ((priorityStack.isEmpty() && operatorStack.isEmpty()) // 两个堆栈都为空或
                || (priorityStack.peek() < priority)) // 当前运算符优先级比栈顶运算符优先级高时
        {
            priorityStack.push(priority); // 当前运算符优先级入优先级堆栈
            operatorStack.push(operator); // 当前运算符入运算符堆栈
        } else // 当前运算符优先级比栈顶运算符优先级低或相等时
        {
            // Otherwise every waiting operator of equal or higher priority is applied first.
            // Popping on equal priority makes operators on the same level run left to right, so
            // 8-3-2 gives (8-3)-2=3. Afterward the top of the stack is lower than priority, which
            // keeps priorities rising toward the top.
            while (!priorityStack.isEmpty() && (priorityStack.peek() >= priority)) {
                priorityStack.pop(); // 移去栈顶运算符的优先级
                switch (operatorStack.pop()) { // 移去栈顶运算符并计算
                    case OPERATOR_Add_TYPE: // “+”运算符
                        rightOperand = operandStack.pop();
                        leftOperand = operandStack.pop();
                        operandStack.push(rightOperand + leftOperand); // 计算结果入操作数堆栈
                        break;
                    case OPERATOR_Sub_TYPE: // “－”运算符
                        rightOperand = operandStack.pop();
                        leftOperand = operandStack.pop();
                        operandStack.push(leftOperand - rightOperand); // 计算结果入操作数堆栈
                        break;
                    case OPERATOR_Multiply_TYPE: // “×”运算符
                        rightOperand = operandStack.pop();
                        leftOperand = operandStack.pop();
                        operandStack.push(leftOperand * rightOperand); // 计算结果入操作数堆栈
                        break;
                    case OPERATOR_Divide_TYPE: // “÷”运算符
                        rightOperand = operandStack.pop();
                        if (rightOperand == 0) { // 除数是否为零？
                            handler.sendMessageDelayed(handler.obtainMessage(InputToken.ERROR.getCode()), 300);
                            // evalFailed tells evaluate to stop; the current operator is not
                            // pushed.
                            evalFailed = true;
                            return;
                        } else { // 除数不是零则计算结果入操作数堆栈
                            leftOperand = operandStack.pop();
                            operandStack.push(leftOperand / rightOperand);
                        }
                        break;
                    case OPERATOR_Sqrt_TYPE: // “√”运算符
                        leftOperand = operandStack.pop();
                        if (leftOperand < 0) {
                            handler.sendMessageDelayed(handler.obtainMessage(InputToken.ERROR.getCode()), 300);
                            evalFailed = true;
                            return;
                        }
                        operandStack.push(Math.sqrt(leftOperand)); // 计算结果入操作数堆栈
                        break;
                    case OPERATOR_Tan_TYPE: // “tan”运算符
                        leftOperand = operandStack.pop();
                        operandStack.push(Math.tan(leftOperand)); // 计算结果入操作数堆栈
                        break;
                    case OPERATOR_Cos_TYPE: // “cos”运算符
                        leftOperand = operandStack.pop();
                        operandStack.push(Math.cos(leftOperand)); // 计算结果入操作数堆栈
                        break;
                    case OPERATOR_Sin_TYPE: // “sin”运算符
                        leftOperand = operandStack.pop();
                        operandStack.push(Math.sin(leftOperand)); // 计算结果入操作数堆栈
                        break;
                }
            }
            priorityStack.push(priority); // 将当前运算符优先级入优先级堆栈
            operatorStack.push(operator); // 将当前运算符入运算符堆栈
        }
    }
}
