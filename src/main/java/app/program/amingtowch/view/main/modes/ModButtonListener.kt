package app.program.amingtowch.view.main.modes

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.counter.ClickCounter
import app.model.ModInfo
import app.program.amingtowch.view.main.ModeAdapter
import app.state.ModState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import triplicata.textures.R

class ModButtonListener(
    val adapter: ModeAdapter,
    val mod: ModInfo,
    val position: Int,
    val holder: ModeAdapter.ModViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = view.context
        // The button label selects the step; ProgressListener changes it to launch, and the launch
        // branch resets it to download.
        val text = (view as Button).text
        when {
            // проверка на нажатую кнопку
            text == context.getString(R.string.download) -> {
                // Both guards block a second download from starting while one is already running.
                if (!ModState.allowAction) return
                if (ModState.busy) return
                adapter.currentMod = mod
                adapter.selectedPosition = this.position
                adapter.currentViewHolder = holder
                // увеличиваем значение счетчика кликов на единицу
                ClickCounter.clickCount++
                // запрещаем другие действия
                ModState.allowAction = false
                // получаем текущий контекст
                val currentContext = holder.itemView.context
                // Проверяем разрешения для чтения и записи
                if (ContextCompat.checkSelfPermission(currentContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The cast throws ClassCastException if the item's context is not an Activity;
                    // request code 1 serves both requests.
                    ActivityCompat.requestPermissions(
                        currentContext as Activity,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        1
                    )
                }
                if (ContextCompat.checkSelfPermission(currentContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        currentContext as Activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                }
                // Загружаем id мода
                val modID = mod.id
                // The key is the resource text itself, so the receiving screen must read it with
                // the same string resource.
                val args = Bundle().apply {
                    putInt(currentContext.getString(R.string.mod_id), modID)
                }
                // находим текущий навконтроллер
                val navController = holder.itemView.findNavController()
                // отправляем данные о и переходим в следующее окно
                navController.navigate(R.id.action_mods_to_download, args)
            }
            // если нажали на распаковать
            text == context.getString(R.string.unpack) -> {
                ClickCounter.clickCount++

                // ставим начальные положения загрузки
                adapter.updateProgress(0)
                // отображаем загрузку
                adapter.showProgress()
                // IntRange для значений от 1 до 17
                val range = (1..17).toList()
                // Создаем Observable с указанной задержкой
                Observable.fromIterable(range).concatMap(DelayedValueMapper(323L))
                    // данные выполнять на потоке обсерваблов (отличный поток от основного)
                    .subscribeOn(Schedulers.io())
                // функция которая выполняется на потоке аднройда
                    .observeOn(AndroidSchedulers.mainThread())
                // другими словами пашем в 2 потока
                    .subscribe(ModeProgressConsumer(adapter, range)
                    ).let { disposable -> adapter.pendingTasks.add(disposable) }
            }
            // если нажали на проверить
            text == context.getString(R.string.check) -> {
                ClickCounter.clickCount++

                // начальное положение загрузки
                adapter.updateProgress(0)
                // отображаем загрузку
                adapter.showProgress()
                // IntRange для значений от 1 до 9
                val range = (1..9).toList()
                // Создаем Observable с указанной задержкой
                Observable.fromIterable(range).concatMap(DelayedIndexMapper(388L))
                    // данные выполнять на потоке обсерваблов (отличный поток от основного)
                    .subscribeOn(Schedulers.io())
                // функция которая выполняется на потоке аднройда
                    .observeOn(AndroidSchedulers.mainThread())
                // другими словами пашем в 2 потока
                    .subscribe(ProgressListener(adapter, range)
                    ).let { disposable -> adapter.pendingTasks.add(disposable) }
            }
            // если нажали запустить
            text == context.getString(R.string.launch) -> {
                // Throws NullPointerException if no file path was stored before launch was
                // pressed.
                val filePath = ModState.filePath!!
                // запускаем интент действия
                val intent = Intent(Intent.ACTION_VIEW)
                // получение пути файла
                val downloadDir = adapter.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                // получаем файл
                val file = File(downloadDir, filePath)
                // The authority must match the FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                val uri =
                    FileProvider.getUriForFile(
                        adapter.activity, "triplicata.textures.provider", file
                    )
                intent.type = ".mcpack"
                // The read grant lets the receiving app open the content URI without storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                // The extension is taken from the URI; an unknown extension falls back to
                // text/plain.
                val mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
                if (mimeType == null) {
                    intent.setDataAndType(uri, "text/plain")
                } else {
                    intent.setDataAndType(uri, mimeType)
                }
                // отправляем в майнкрафт чтобы установить мод ( как минимум попробовать )
                intent.setPackage("com.mojang.minecraftpe")
                adapter.activity.startActivity(Intent.createChooser(intent, "Open with"))
                // чекаем состояние и настройки
                ModState.allowAction = true
                ModState.busy = false
                // Очисить выбор
                adapter.selectedPosition = RecyclerView.NO_POSITION
                adapter.currentMod = null
                val viewHolder: ModeAdapter.ModViewHolder = adapter.currentViewHolder
                // если кнопка существует в current viewholder
                if (viewHolder.downloadButton != null) {
                    // находим нужную строку в стринге и выставляем
                    viewHolder.downloadButton!!.text = adapter.activity.getString(R.string.download)
                }
                // устанавливаем в текст значение загрузка
                adapter.currentLoadingText = adapter.activity.getString(R.string.download)
            }
        }
    }
}
