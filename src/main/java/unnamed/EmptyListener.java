/*
 * A Painter that does nothing: every method body is empty and isShown always returns false.
 */
package unnamed;

class EmptyListener implements Painter
{

	public void hide() {}


	public void setBounds(int x, int y, int width, int height)
	{
	}


	public void show() {}


	/**
	 * @see unnamed.Painter#isShown()
	 */
	public boolean isShown()
	{
		return false;
	}

}
