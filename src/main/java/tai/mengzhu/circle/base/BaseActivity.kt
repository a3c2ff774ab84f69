/*
 * onCreate inflates getLayoutId and then calls initViews, so subclasses can look up their views
 * there. Each showLoading call builds and shows a fresh loading dialog; hideLoading dismisses the
 * latest one and throws if showLoading never ran.
 */
package tai.mengzhu.circle.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

abstract class BaseActivity : AppCompatActivity() {
    private lateinit var loadingDialog: QMUITipDialog

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
    }

    fun showLoading(tip: String) {
        loadingDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(tip).create()
        loadingDialog.show()
    }

    fun hideLoading() = loadingDialog.dismiss()
}
