package com.velravio.www.data.model;

/**
 * Answer of the test call SOService.getTestAnswers; none of its values is read.
 */
public class SOTestResponse {
}
