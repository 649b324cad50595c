/* placeholder, replaced by issue 5 */
