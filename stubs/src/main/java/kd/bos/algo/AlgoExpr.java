// Stand-in for the host platform: turns the SQL-like expressions of DataSet.filter/select into JEXL and evaluates them per row.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.jexl3.JexlArithmetic;
import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;

/**
 * Columns become variables _c0, _c1... and literals constants _k0, _k1..., so column names may hold dots and
 * literals need no escaping. Numbers are BigDecimal. "=" and "<>" become "==" and "!="; and, or, not become
 * JEXL's logical operators; "x [not] like 'p%'" is a regex match (% any text, _ one character);
 * "x [not] in (a, b)" is "(x == a || x == b)"; "x is [not] null" compares with null. The rest is plain JEXL.
 */
final class AlgoExpr {
    private static final JexlEngine JEXL = new JexlBuilder().strict(true).silent(false)
            .arithmetic(new JexlArithmetic(false)).create();
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*('(?:[^']|'')*'|\\d+(?:\\.\\d+)?|[\\p{L}_$][\\p{L}\\p{N}_$.]*|<>|<=|>=|!=|==|&&|\\|\\||\\S)");

    private final Map<String, Object> constants = new HashMap<>();
    private final JexlExpression expression;

    AlgoExpr(String text, RowMeta rowMeta) {
        List<String> tokens = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(text.trim());
        while (matcher.lookingAt()) {
            tokens.add(matcher.group(1));
            matcher.region(matcher.end(), matcher.regionEnd());
        }
        if (matcher.regionStart() < matcher.regionEnd()) {
            throw new IllegalArgumentException("Cannot read expression: " + text);
        }
        List<String> out = new ArrayList<>();
        boolean not = false;
        for (int i = 0; i < tokens.size(); i++) {
            String token = tokens.get(i);
            String word = token.toLowerCase();
            int column = rowMeta.indexOf(token);
            if (column >= 0) {
                out.add("_c" + column);
            } else if (token.startsWith("'") || Character.isDigit(token.charAt(0))) {
                out.add(constant(literal(token)));
            } else if ("not".equals(word) && i + 1 < tokens.size()
                    && ("like".equalsIgnoreCase(tokens.get(i + 1)) || "in".equalsIgnoreCase(tokens.get(i + 1)))) {
                not = true;
            } else if ("like".equals(word)) {
                String pattern = String.valueOf(literal(tokens.get(++i)));
                out.add((not ? "!(" : "(") + out.remove(out.size() - 1) + " =~ " + constant(likeRegex(pattern)) + ")");
                not = false;
            } else if ("in".equals(word)) {
                String left = out.remove(out.size() - 1);
                List<String> tests = new ArrayList<>();
                for (i += 2; i < tokens.size() && !")".equals(tokens.get(i)); i++) {
                    if (!",".equals(tokens.get(i))) {
                        tests.add(left + " == " + constant(literal(tokens.get(i))));
                    }
                }
                out.add((not ? "!(" : "(") + (tests.isEmpty() ? "false" : String.join(" || ", tests)) + ")");
                not = false;
            } else if ("is".equals(word)) {
                boolean isNot = "not".equalsIgnoreCase(tokens.get(++i));
                i += isNot ? 1 : 0;
                out.add("(" + out.remove(out.size() - 1) + (isNot ? " != " : " == ") + "null)");
            } else {
                out.add(translate(token, word));
            }
        }
        this.expression = JEXL.createExpression(String.join(" ", out));
    }

    private static String translate(String token, String word) {
        switch (word) {
            case "=":
                return "==";
            case "<>":
                return "!=";
            case "and":
                return "&&";
            case "or":
                return "||";
            case "not":
                return "!";
            case "null":
            case "true":
            case "false":
                return word;
            default:
                return token;
        }
    }

    private static Object literal(String token) {
        if (token.startsWith("'")) {
            return token.substring(1, token.length() - 1).replace("''", "'");
        }
        if (Character.isDigit(token.charAt(0))) {
            return new BigDecimal(token);
        }
        throw new IllegalArgumentException("Not a literal: " + token);
    }

    private static Pattern likeRegex(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("(?<=[%_])|(?=[%_])")) {
            regex.append("%".equals(part) ? ".*" : "_".equals(part) ? "." : Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    private String constant(Object value) {
        String name = "_k" + constants.size();
        constants.put(name, value);
        return name;
    }

    Object evaluate(Object[] row) {
        MapContext context = new MapContext(new HashMap<>(constants));
        for (int i = 0; i < row.length; i++) {
            context.set("_c" + i, row[i]);
        }
        return expression.evaluate(context);
    }

    /** Splits "a, b as c, f(x, y)" at the commas outside brackets and quotes. */
    static List<String> splitList(String text) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && (c == '(' || c == ')')) {
                depth += c == '(' ? 1 : -1;
            } else if (!quoted && depth == 0 && c == ',') {
                items.add(text.substring(start, i));
                start = i + 1;
            }
        }
        items.add(text.substring(start));
        return items;
    }
}
