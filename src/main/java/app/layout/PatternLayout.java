/*
 * Formats records from a pattern of %-conversions and literal text. The pattern is compiled lazily
 * into an ordered array of converters, and format joins the output of each converter. The
 * characters i, c, d, m, P, r, t and T map to converters, and %% gives a percent sign. A c or d
 * conversion may take a {option}. The static BasicLayout.flag, which extractOption can flip when
 * ServiceRegistry.changed is set, changes how format and compilePattern iterate.
 */
package app.layout;

import app.converter.CategoryConverter;
import app.converter.Converter;
import app.converter.DateConverter;
import app.converter.ElapsedConverter;
import app.converter.IndexConverter;
import app.converter.LiteralConverter;
import app.converter.MessageConverter;
import app.converter.ProcessIdConverter;
import app.converter.ThreadConverter;
import app.converter.ThrowableConverter;

import java.util.Vector;

import unnamed.LogFormatter;
import unnamed.LogLevel;
import unnamed.ServiceRegistry;

public class PatternLayout implements LogFormatter {

    private static final String[] optionNames = { "pattern" };

    /**
     * Compiles, in order, to Elapsed, literal " ", Category with option "1", literal " [",
     * ProcessId, literal "] ", Message, literal " " and Throwable converters.
     */
    private String pattern = "%r %c{1} [%P] %m %T";
    private Converter[] converters;
    /**
     * setPattern clears this so that the next format call recompiles; only the end of
     * compilePattern sets it.
     */
    private boolean compiled = false;

    /**
     * With a null pattern compiling is skipped, so format keeps the converters compiled earlier,
     * or returns an empty string if there are none.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
        this.compiled = false;
    }

    public String format(String name, String level, long time,
                         LogLevel levelObj, Object message, Throwable throwable) {
        boolean flag = BasicLayout.flag;
        if (!this.compiled && this.pattern != null) {
            this.compilePattern(pattern);
        }   

        StringBuffer result = new StringBuffer(64);
        
        if (converters != null) {
            int length = converters.length;
            // While BasicLayout.flag is clear, the loop alternates a bounds check with one
            // conversion, so every converter runs once in array order and null entries add
            // nothing.
            boolean fail = !flag;
            int index = 0;
            while (true) {
                if (fail) {
                    if (index < length) {
                        fail = false;
                    } else {
                        break;
                    }
                } else {
                    Converter c = converters[index];
                    if (c != null) {
                        result.append
                            (c.convert(name, level, time,
                                          levelObj, message, throwable));
                    }
                    ++index;
                    fail = true;
                }
            }
        }

        return result.toString();
    }

    /**
     * Scans the pattern from left to right. Each %-conversion becomes a converter and each run of
     * text up to the next % becomes a LiteralConverter; they are then stored in order and the
     * pattern is marked compiled.
     */
    private void compilePattern(String pattern) {
        boolean compileLoop = BasicLayout.flag;

        int pIndex = 0;
        int patternLength = pattern.length();
        Vector converters = new Vector(20);

        // A true condition means the next step is the bounds check; false means one token is read
        // at pIndex.
        for (boolean condition = !compileLoop; true;) {
            if (condition) {
                if (pIndex < patternLength) {
                    condition = false;
                } else {
                    break;
                }
            } else {
                if (pattern.charAt(pIndex) == '%') {
                    // Moves to the conversion character; a % at the very end of the pattern makes
                    // charAt throw StringIndexOutOfBoundsException.
                    char target = pattern.charAt(++pIndex);
                    // while the flag is set, each case falls through to the next one
                    switch (target) {
                        case 'i':
                            converters.addElement(new IndexConverter());
                            if (!compileLoop) {
                                break;
                            }
                        case 'c': {
                            CategoryConverter categoryConv = new CategoryConverter();
                            // For "%c{1}", with pIndex on c at 1, the option is "1" and pIndex
                            // moves to 4, the closing brace, which the increment after the switch
                            // then steps past.
                            String categoryOption = extractOption(pattern, pIndex);
                            int catLen = categoryOption.length();
                            if (catLen > 0) {
                                categoryConv.setOption(categoryOption);
                                pIndex = pIndex + catLen + 2;
                            }
                            converters.addElement(categoryConv);
                            if (!compileLoop) {
                                break;
                            }
                        }
                        case 'd': {
                            DateConverter dateConv = new DateConverter();
                            String option = 
                                extractOption(pattern, pIndex);
                            int opLen = option.length();
                            if (opLen > 0) {
                                dateConv.setOption(option);
                                pIndex = pIndex + opLen + 2;
                            }
                            converters.addElement(dateConv);
                            if (!compileLoop) {
                                break;
                            }
                        }
                        case 'm':
                            converters.addElement(new MessageConverter());
                            if (!compileLoop) {
                                break;
                            }
                        case 'P':
                            converters.addElement(new ProcessIdConverter());
                            if (!compileLoop) {
                                break;
                            }
                        case 'r':
                            converters.addElement(new ElapsedConverter());
                            if (!compileLoop) {
                                break;
                            }
                        case 't':
                            converters.addElement(new ThreadConverter());
                            if (!compileLoop) {
                                break;
                            }
                        case 'T':
                            converters.addElement(new ThrowableConverter());
                            if (!compileLoop) {
                                break;
                            }
                        case '%': {
                            LiteralConverter literal = new LiteralConverter();
                            literal.setLiteral("%");
                            converters.addElement(literal);
                            if (!compileLoop) {
                                break;
                            }
                        }
                        // An unknown character adds no converter but is still skipped.
                        default:
                            System.err.println
                                ("Unrecognized conversion character "+target);
                    }
                    ++pIndex;
                    if(!compileLoop) {
                        condition = true;
                        continue;
                    }
                }
                
                // Literal text runs to the next % or to the end of the pattern. For "] %m" from
                // index 0 it is "] ", and pIndex moves 2 ahead onto the %.
                int nextIndex = pattern.indexOf("%", pIndex);
                String literalText = "";
                if (nextIndex != -1) {
                    literalText = pattern.substring(pIndex, nextIndex);
                    if(compileLoop) {
                        literalText = pattern.substring(pIndex, patternLength);
                    }
                } else {
                    literalText = pattern.substring(pIndex, patternLength);
                }
                
                LiteralConverter literalConv = new LiteralConverter();
                literalConv.setLiteral(literalText);
                converters.addElement(literalConv);
                
                pIndex = pIndex + literalText.length();
                condition = true;
            }
        }
        
        // Replaces the whole array, so nothing from an earlier pattern is kept.
        this.converters = new Converter[converters.size()];
        converters.copyInto(this.converters);
        compiled = true;
    }

    /**
     * Returns the text between the first { and the first } found from ptr on, or an empty string
     * if either brace is missing or the } comes first.
     */
    String extractOption(String str, int ptr) {   
        boolean extractFlag = BasicLayout.flag;
        String option = "";
        int startIndex = str.indexOf('{', ptr);
        int endIndex = str.indexOf('}', ptr);
        if (startIndex > 0 && endIndex > startIndex) {
            option = str.substring(startIndex + 1, endIndex);
        }

        // When ServiceRegistry.changed is set, BasicLayout.flag becomes the opposite of its value
        // on entry, which changes later format and compilePattern loops.
        if(ServiceRegistry.changed) {
            BasicLayout.flag = !(extractFlag);
        }
        return option;
    }
}
