package org.garralix.cowork.service;

import org.garralix.core.service.SupportService;

/**
 * Callers should check isArithmeticExpression before calling evaluate, which expects input that
 * passes it.
 */
public interface ArithmeticExpressionService extends SupportService {

	/**
	 * 运算一个简单的计算表达式
	 * 
	 * @param expression
	 *            -要运算的表达式，非规则表达式，在调用此方法前需验证是否规则，可使用isArithmeticExpression检测此表达式是否能被此方法运算
	 * @return 表达式运算结果
	 */
	public Double evaluate(String expression);

	/**
	 * 验证是否为此接口能运算的表达式
	 * 
	 * @param expression
	 *            -运算表达式
	 * @return 是否为本接口能运算的表达式
	 */
	public boolean isArithmeticExpression(String expression);
}
