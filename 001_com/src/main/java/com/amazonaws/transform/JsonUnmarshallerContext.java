/*
 * Tracks where a streaming JSON parser is within the document, so that unmarshallers can ask for
 * the current field, the nesting depth and the enclosing element. Every token goes through
 * nextToken, which stores it as currentToken and then calls updateContext. In updateContext, a
 * FIELD_NAME records a pending field, a following START_OBJECT or START_ARRAY pushes that field
 * onto the stack, and a matching END token pops it and records it as the last parsed parent. peek
 * reads one token ahead and buffers it, so the next nextToken returns that token without reading
 * the parser again. The depth, parent and expression tests combine the stack with the pending
 * field.
 */
package com.amazonaws.transform;

import com.amazonaws.com.fasterxml.jackson.core.JsonParser;
import com.amazonaws.com.fasterxml.jackson.core.JsonToken;
import com.amazonaws.http.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class JsonUnmarshallerContext {
    private final JsonParser jsonParser;
    private final HttpResponse httpResponse;
    /**
     * Holds one entry per open object or array that was entered under a field name; containers
     * with no preceding field name, such as the root object or array elements, are never pushed.
     */
    private final Stack<JsonFieldTokenPair> stack;
    private Map<String, String> metadata;
    /**
     * Name from the latest FIELD_NAME; it is cleared when a container opens under it or when any
     * END token arrives, while a scalar value leaves it set until the next FIELD_NAME.
     */
    private String currentField;
    /**
     * Token read ahead by peek and not yet consumed; null when nothing is buffered.
     */
    private JsonToken nextToken;
    public JsonToken currentToken;
    private List<MetadataExpression> metadataExpressions;
    /**
     * Reset to null at the start of every updateContext, so it is non-null only right after an END
     * token that closed a pushed container.
     */
    private String lastParsedParentElement;

    public JsonUnmarshallerContext(JsonParser jsonParser) {
        this(jsonParser, (HttpResponse)null);
    }

    public JsonUnmarshallerContext(JsonParser jsonParser, HttpResponse httpResponse) {
        this.stack = new Stack();
        this.metadata = new HashMap();
        this.metadataExpressions = new ArrayList();
        this.jsonParser = jsonParser;
        this.httpResponse = httpResponse;
    }

    /**
     * Example for {"a":{"b":1}}: START_OBJECT has no field and pushes nothing; FIELD_NAME a is
     * recorded; START_OBJECT pushes (a, START_OBJECT); FIELD_NAME b is recorded; VALUE_NUMBER_INT
     * leaves b set; END_OBJECT pops a and sets lastParsedParentElement to "a"; the final
     * END_OBJECT finds the stack empty and only clears the field.
     */
    private void updateContext() throws IOException {
        this.lastParsedParentElement = null;
        if (this.currentToken != null) {
            if (this.currentToken == JsonToken.END_OBJECT || this.currentToken == JsonToken.END_ARRAY) {
                if (!this.stack.isEmpty()) {
                    // An END token pops only when its kind matches the start token on top of the
                    // stack; a mismatched END leaves the stack unchanged but still clears
                    // currentField.
                    boolean endingArray = this.currentToken == JsonToken.END_ARRAY && ((JsonUnmarshallerContext.JsonFieldTokenPair)this.stack.peek()).getToken() == JsonToken.START_ARRAY;
                    boolean endingObject = this.currentToken == JsonToken.END_OBJECT && ((JsonUnmarshallerContext.JsonFieldTokenPair)this.stack.peek()).getToken() == JsonToken.START_OBJECT;
                    if (endingArray || endingObject) {
                        this.lastParsedParentElement = ((JsonUnmarshallerContext.JsonFieldTokenPair)this.stack.pop()).getField();
                    }
                }

                this.currentField = null;
            } else if (this.currentToken != JsonToken.START_OBJECT && this.currentToken != JsonToken.START_ARRAY) {
                if (this.currentToken == JsonToken.FIELD_NAME) {
                    this.currentField = this.jsonParser.getText();
                }
            } else if (this.currentField != null) {
                this.stack.push(new JsonUnmarshallerContext.JsonFieldTokenPair(this.currentField, this.currentToken));
                this.currentField = null;
            }

        }
    }

    /**
     * Counts the pending field as one extra level; in the example above, at the value 1 the stack
     * holds a and currentField is b, so the depth is 2.
     */
    public int getCurrentDepth() {
        int stackDepth = this.stack.size();
        return this.currentField != null ? stackDepth + 1 : stackDepth;
    }

    /**
     * Prefers the pending field, then the innermost pushed field, and returns an empty string at
     * the top level.
     */
    public String getCurrentParentElement() {
        return this.currentField != null ? this.currentField : (!this.stack.isEmpty() ? ((JsonUnmarshallerContext.JsonFieldTokenPair)this.stack.peek()).getField() : "");
    }

    /**
     * Returns null when no HTTP response was supplied, as with the single-argument constructor.
     */
    public String getHeader(String header) {
        return this.httpResponse == null ? null : (String)this.httpResponse.getHeaders().get(header);
    }

    public HttpResponse getHttpResponse() {
        return this.httpResponse;
    }

    public JsonParser getJsonParser() {
        return this.jsonParser;
    }

    public String getLastParsedParentElement() {
        return this.lastParsedParentElement;
    }

    public Map<String, String> getMetadata() {
        return this.metadata;
    }

    /**
     * True before the parser has produced any token, or when there is no parser.
     */
    public boolean isStartOfDocument() {
        return this.jsonParser == null || this.jsonParser.getCurrentToken() == null;
    }

    /**
     * A buffered peeked token is consumed first, so peek followed by nextToken reads from the
     * parser only once.
     */
    public JsonToken nextToken() throws IOException {
        JsonToken token = this.nextToken != null ? this.nextToken : this.jsonParser.nextToken();
        this.currentToken = token;
        this.nextToken = null;
        this.updateContext();
        return token;
    }

    /**
     * Does not call updateContext, so the context still describes the current token until
     * nextToken runs; repeated calls return the same buffered token.
     */
    public JsonToken peek() throws IOException {
        return this.nextToken != null ? this.nextToken : (this.nextToken = this.jsonParser.nextToken());
    }

    /**
     * Numbers go through the parser's numeric value, so an integer token 42 yields "42", and JSON
     * null yields Java null; before the first nextToken, currentToken is null and the switch
     * throws NullPointerException.
     */
    public String readText() throws IOException {
        String value;
        switch(this.currentToken) {
            case FIELD_NAME:
                value = this.jsonParser.getText();
                break;
            case VALUE_FALSE:
                value = "false";
                break;
            case VALUE_NULL:
                value = null;
                break;
            case VALUE_NUMBER_FLOAT:
            case VALUE_NUMBER_INT:
                value = this.jsonParser.getNumberValue().toString();
                break;
            case VALUE_STRING:
                value = this.jsonParser.getText();
                break;
            case VALUE_TRUE:
                value = "true";
                break;
            default:
                throw new RuntimeException("We expected a VALUE token but got: " + this.currentToken);
        }

        return value;
    }

    /**
     * Appends a new entry on every call; registering the same expression twice keeps both entries.
     */
    public void registerMetadataExpression(String expression, int targetDepth, String key) {
        this.metadataExpressions.add(new JsonUnmarshallerContext.MetadataExpression(expression, targetDepth, key));
    }

    /**
     * "." matches anywhere; otherwise the expression is compared with the pending field, or with
     * the innermost pushed field when none is pending, and the result is false at the top level.
     */
    public boolean testExpression(String expression) {
        boolean result;
        if (expression.equals(".")) {
            result = true;
        } else if (this.currentField != null) {
            result = this.currentField.equals(expression);
        } else {
            result = !this.stack.isEmpty() && ((JsonUnmarshallerContext.JsonFieldTokenPair)this.stack.peek()).getField().equals(expression);
        }

        return result;
    }

    /**
     * Adds a depth check; in the example, at the value 1 the call testExpression("b", 2) is true,
     * while testExpression("b", 1) is false.
     */
    public boolean testExpression(String expression, int targetDepth) {
        return expression.equals(".") ? true : this.testExpression(expression) && targetDepth == this.getCurrentDepth();
    }

    /**
     * Joins the pushed fields from the bottom of the stack to the top, then the pending field,
     * giving "/a/b" at the value 1 in the example, or "/" at the top level.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        JsonUnmarshallerContext.JsonFieldTokenPair fieldTokenPair;
        for(Iterator iterator = this.stack.iterator(); iterator.hasNext(); result.append("/").append(fieldTokenPair.getField())) {
            fieldTokenPair = (JsonUnmarshallerContext.JsonFieldTokenPair)iterator.next();
        }

        if (this.currentField != null) {
            result.append("/").append(this.currentField);
        }

        return result.length() == 0 ? "/" : result.toString();
    }

    private static class MetadataExpression {
        public String expression;
        public int targetDepth;
        public String key;

        public MetadataExpression(String expression, int targetDepth, String key) {
            this.expression = expression;
            this.targetDepth = targetDepth;
            this.key = key;
        }
    }

    /**
     * Pairs a field name with the START token that opened its container, so updateContext can
     * match END tokens against it.
     */
    private static class JsonFieldTokenPair {
        private final String field;
        private final JsonToken jsonToken;

        public JsonFieldTokenPair(String field, JsonToken jsonToken) {
            this.field = field;
            this.jsonToken = jsonToken;
        }

        public String getField() {
            return this.field;
        }

        public JsonToken getToken() {
            return this.jsonToken;
        }

        public String toString() {
            return this.field + ": " + this.jsonToken.asString();
        }
    }
}
